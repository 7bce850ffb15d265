package cota.download;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import com.oplus.cota.main.service.CotaService;
import cota.CommonUtil;
import cotaserver.Catalogue;
import host.DeviceHost;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

/** What the download tests share: a set-up device on Wi-Fi, the query that hands over, waiting. */
final class DownloadRun {
    static final long GIB = 1L << 30;

    private DownloadRun() {
    }

    /** A device past setup, on Wi-Fi, with a charged battery and free storage; the app started. */
    static Application boot(Catalogue catalogue) throws Exception {
        Application app = DeviceHost.boot(catalogue);
        DeviceHost.setFreeStorage(GIB);
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        setBattery(app, 80);
        return app;
    }

    static void setNetwork(Application app, int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void setOffline(Application app) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void setBattery(Application app, int percent) {
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    /** CotaService asked to query (as the periodic alarm does); returns once the answer is stored. */
    static ServiceController<CotaService> query() throws Exception {
        ServiceController<CotaService> service = Robolectric.buildService(CotaService.class,
                new Intent("com.oplus.cota.START_SERVICE").putExtra("queryUpdate", true)).create().startCommand(0, 1);
        // the query is posted 5 s later
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        await("query answered", CommonUtil::isQuerySuccess);
        return service;
    }

    static void start(ServiceController<CotaService> service, Intent intent) {
        service.withIntent(intent).startCommand(0, 2);
    }

    /** Waits (idling the main looper, where the device's answers arrive) until the condition holds. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for: " + what);
            }
            Thread.sleep(20);
        }
    }

    static Notification notification(Application app, int id) {
        for (StatusBarNotification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getActiveNotifications()) {
            if (posted.getId() == id) {
                return posted.getNotification();
            }
        }
        return null;
    }

    /** The next service start the app asked for with this action (others are skipped). */
    static Intent startedService(Application app, String action) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** What the server received at /cota/status/callback. */
    static java.util.List<com.alibaba.fastjson.JSONObject> statusCallbacks() {
        try {
            return DeviceHost.server().getStatusCallbacks();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String deviceModules(Application app) {
        String rows = Settings.Global.getString(app.getContentResolver(), "cota_device_module_infos");
        return rows == null ? "" : rows;
    }
}
