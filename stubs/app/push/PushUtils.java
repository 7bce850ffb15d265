package app.push;

import android.content.Context;
import android.util.Log;

import app.pushsdk.PushService;

/**
 * Stand-in for the push SDK glue the app uses: the app's push callback and registration with the
 * device's push service (nothing is sent when the device has no push service).
 */
public final class PushUtils {
    public static final PushCallback pushCallback = new PushCallback() {
        @Override
        public void onUnregister(int responseCode, String packageName, String params) {
            Log.d("PushUtils", "push unregister result: code=" + responseCode + " package=" + packageName
                    + " params=" + params);
        }
    };

    private PushUtils() {
    }

    /** Registers the app with the push service, when the device has one. */
    public static void registerPush(Context context) {
        PushService pushService = PushService.Holder.INSTANCE;
        if (!pushService.isSupportPush(context)) {
            Log.d("PushUtils", "push not supported, register skipped");
            return;
        }
        if (pushService.context == null) {
            pushService.attach(context);
        }
        pushService.sendCommand(12289, null);
    }
}
