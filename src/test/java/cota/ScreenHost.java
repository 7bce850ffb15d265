package cota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.cota.query.CotaQueryHandler;
import com.oplus.cota.main.receiver.MainReceiver;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import host.DeviceHost;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSubscriptionManager;

/**
 * The device conditions the screen and dialog tests start from, set the way the device has them
 * (provisioned, battery, storage, network, setup wizard done or not, a SIM of carrier 460/01), and
 * the app's own query against the server stand-in that leaves its state as a real run does.
 */
public final class ScreenHost {
    public static final String MCC = "460";
    public static final String MNC = "01";

    private ScreenHost() {
    }

    /** Boots the host, then sets a provisioned device at 80 % battery with room on /data. */
    public static Application boot(Catalogue catalogue, boolean setupComplete) throws Exception {
        Application app = DeviceHost.boot(catalogue);
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        setupComplete(setupComplete);
        battery(80);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        network(ConnectivityManager.TYPE_WIFI);
        return app;
    }

    public static void setupComplete(boolean complete) {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                CommonUtil.getUserSetupCompleteKey(), complete ? 1 : 0);
    }

    public static void battery(int percent) {
        BatteryManager batteryManager = RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    /** The active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The SIM of carrier 460/01 arrives (MainReceiver stores it), then the query CotaService's
     * message 100 runs, against the server stand-in. The services and screens the query asks for
     * are only recorded, and dropped here.
     */
    public static void query(Application app) {
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        shadowOf(sm).setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setSimSlotIndex(0).setIccId("89860000000000000001").buildSubscriptionInfo());
        new MainReceiver().onReceive(app, new Intent("oplus.intent.action.COTA_SIM_STATE_CHANGED")
                .putExtra("slot", 0).putExtra("mcc", MCC).putExtra("mnc", MNC).putExtra("spn", "Carrier A"));
        new CotaQueryHandler(app).performQuery();
        idle();
        drainStarted(app);
    }

    public static void drainStarted(Application app) {
        while (shadowOf(app).getNextStartedService() != null) {
            // dropped
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Delivers a service intent as the system does: a created CotaService gets the start command. */
    public static void deliver(Intent intent) {
        Robolectric.buildService(CotaService.class, intent).create().get().onStartCommand(intent, 0, 1);
    }

    public static Intent serviceIntent(String action) {
        Context app = RuntimeEnvironment.getApplication();
        return new Intent(action).setClassName(app.getPackageName(), CotaService.class.getName());
    }

    /** The next service start the app asked for, which must carry this action. */
    public static Intent nextService(Application app, String action) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertTrue("no service started", intent != null);
        assertEquals(action, intent.getAction());
        return intent;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (bounded) for the condition, letting the main looper run in between. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }

    /** Waits for a showing dialog other than {@code previous}, as the service posts it to the main looper. */
    public static AlertDialog awaitDialog(Dialog previous) throws InterruptedException {
        await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != previous && latest.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The app's string of this name. */
    public static String string(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** The dialog's title as shown. */
    public static CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    public static String message(AlertDialog dialog) {
        return ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString();
    }

    /** The label of a dialog button, or null when the dialog has none there. */
    public static String button(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        return button == null || button.getVisibility() != View.VISIBLE ? null : button.getText().toString();
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** The notification the app posts under this id, or null. */
    public static Notification notification(int id) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(id);
    }

    /** The list a list dialog shows its items in. */
    public static ListView findList(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), ListView.class, list -> true);
    }

    /** The first view of this type under view (view included) that passes the test, or null. */
    public static <V extends View> V find(View view, Class<V> type, Predicate<V> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of a list dialog's row. */
    public static String itemText(ListView list, int position) {
        return find(list.getAdapter().getView(position, null, list), TextView.class, text -> true).getText().toString();
    }

    /** Whether a TextView under view shows text containing this. */
    public static boolean hasText(View view, String text) {
        return find(view, TextView.class, t -> t.getText().toString().contains(text)) != null;
    }
}
