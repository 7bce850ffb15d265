package app.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import app.push.PushCallback;

/**
 * Stand-in for the maker's push SDK client: it talks to the device's push service, the app whose
 * service handles {@link #ACTION_RECEIVE_SDK_MESSAGE}, by starting that service with a command.
 * Push is supported only when such a service is installed; on a device without one (this host)
 * nothing is sent.
 */
public final class PushService {
    /** Commands sent to the push service: register, unregister, statistic. */
    public static int[] commandCodes = {12289, 12290, 12291};

    /** The action the push service's command service handles. */
    public static final String ACTION_RECEIVE_SDK_MESSAGE = "app.pushsdk.action.RECEIVE_SDK_MESSAGE";

    /** The application context, set by attach; null until then. */
    public Context context;

    /** The app's callback for the push service's answers. */
    public PushCallback pushCallback;

    public static final class Holder {
        public static final PushService INSTANCE = new PushService();

        private Holder() {
        }
    }

    private PushService() {
    }

    public void attach(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
    }

    /** The action of the push service's command service. */
    public String getReceiveSdkAction(Context context) {
        return ACTION_RECEIVE_SDK_MESSAGE;
    }

    /** The package of the installed push service, or null when none is installed. */
    public String getPushServicePackage(Context context) {
        if (context == null) {
            return null;
        }
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(getReceiveSdkAction(context)), 0);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return null;
        }
        return services.get(0).serviceInfo.packageName;
    }

    public boolean isSupportPush(Context context) {
        return getPushServicePackage(context) != null;
    }

    /** Starts the push service with the command and its parameters. */
    public void sendCommand(int command, Map<String, String> params) {
        Context context = this.context;
        String servicePackage = getPushServicePackage(context);
        if (servicePackage == null) {
            Log.w("PushService", "no push service for command " + command);
            return;
        }
        Intent intent = new Intent(getReceiveSdkAction(context));
        intent.setPackage(servicePackage);
        intent.putExtra("type", command);
        intent.putExtra("appPackage", context.getPackageName());
        intent.putExtra("params", buildParams(params));
        context.startService(intent);
    }

    /** The parameters as a JSON object string ("{}" when there are none). */
    public String buildParams(Map<String, String> params) {
        return (params == null ? new JSONObject() : new JSONObject(params)).toString();
    }
}
