package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.operator.OplusOperatorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.SubscriptionManager;
import android.security.keystore.DeviceKeyStoreProvider;

import app.util.CompatUtils;
import bootflags.BootFlagStore;
import com.oplus.cota.main.receiver.MainReceiver;
import com.oplus.cota.main.service.CallbackService;
import com.oplus.cota.main.service.CotaService;
import com.sdid.id.IdentifierManager;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import java.io.File;
import java.security.Security;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowUserManager;
import settings.BootFlagProvider;

/**
 * The host's part of a run, done the way the device and the platform do it around the app: the
 * customization server stand-in on 127.0.0.1 with the host-URL setting pointing at it, the
 * device's id, its /data/cota folder, its boot-flag provider holding the server's keys, and the
 * platform's binding of CallbackService for the device's firmware messages.
 *
 * The app must not exist yet when boot() is called: test classes carry
 * {@code @LazyApplication(LazyLoad.ON)}, so that CotaApplication is created inside boot(), after
 * the settings it reads at start are in place. One server serves the whole test JVM, because the
 * app agrees its request key with it once per process.
 *
 * Then the device's conditions (provisioned, setup done, battery, free storage, network, a SIM,
 * the user's lock), what the system delivers to the app's components (the SIM-state broadcast,
 * service starts, a job's parameters), what the app asked of the system (service starts,
 * notifications, mounted modules), and a bounded wait for the app's threads.
 */
public final class DeviceHost {
    /** The identifier the device reports for itself. */
    public static final String DEVICE_UDID = "7a1c3e5f-host-device";
    public static final File COTA_DIR = new File("/data/cota");
    /** The ICCID of the SIM insertSim puts in slot 0. */
    public static final String ICCID = "89860112345678901234";
    /** setNetwork's value for a device without an active network. */
    public static final int NO_NETWORK = -1;
    public static final long GIB = 1L << 30;

    private static CotaServer server;
    /** The services the system runs for the app, by class, and the last start id it gave. */
    private static final Map<Class<?>, ServiceController<?>> runningServices = new HashMap<>();
    private static int lastStartId;

    private DeviceHost() {
    }

    public static synchronized CotaServer server() throws Exception {
        if (server == null) {
            server = new CotaServer();
            server.setCatalogue(new Catalogue());
            server.start(0);
            server.trustInThisJvm();
        }
        return server;
    }

    /** Prepares the device for the catalogue, then creates the app as Android does. */
    public static Application boot(Catalogue catalogue) throws Exception {
        CotaServer cotaServer = server();
        cotaServer.setCatalogue(catalogue);
        cotaServer.clearReceived();
        runningServices.clear();
        Settings.Global.putString(null, CompatUtils.HOST_URL_SETTING, cotaServer.getBaseUrl());
        Settings.Global.putString(null, IdentifierManager.UDID_SETTING, DEVICE_UDID);
        Security.addProvider(new DeviceKeyStoreProvider()); // the device's keystore; kept once added
        clearCotaDir();
        BootFlagStore.clear();
        BootFlagStore.put(CotaServer.BIZ_FLAG_KEY, cotaServer.getProvisioningValue());
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(BootFlagStore.class, BootFlagProvider.AUTHORITY);
        CallbackService callbackService = Robolectric.setupService(CallbackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CallbackService.class), callbackService.onBind(new Intent()));
        return app;
    }

    /** boot, then a device past its setup: provisioned, at 80 % battery, a GiB free, on Wi-Fi. */
    public static Application bootSetUpDevice(Catalogue catalogue) throws Exception {
        Application app = boot(catalogue);
        setProvisioned(true);
        setUserSetupComplete(true);
        setBattery(80);
        setFreeStorage(GIB);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        return app;
    }

    public static void setProvisioned(boolean provisioned) {
        Settings.Global.putInt(contentResolver(), Settings.Global.DEVICE_PROVISIONED, provisioned ? 1 : 0);
    }

    /** The setup wizard has finished (true) or is still running. */
    public static void setUserSetupComplete(boolean complete) {
        Settings.Secure.putInt(contentResolver(), Settings.Secure.USER_SETUP_COMPLETE, complete ? 1 : 0);
    }

    public static void setBattery(int percent) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    /** The active network, connected: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or NO_NETWORK. */
    public static void setNetwork(int type) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                type == NO_NETWORK ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The user is locked (true) or unlocked; callable before the app exists. */
    public static void setUserLocked(boolean locked) {
        // The unlock state is the user's, shared by every UserManager of the process.
        new ShadowUserManager().setUserUnlocked(!locked);
    }

    /** A SIM with ICCID is active in slot 0 and, as the device's only SIM, carries data. */
    public static void insertSim() {
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(
                Collections.singletonList(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                        .setId(1).setSimSlotIndex(0).setIccId(ICCID).setCarrierName("Carrier A").buildSubscriptionInfo()));
    }

    /** The device's SIM-state broadcast for the SIM in slot 0, delivered to MainReceiver as the system does. */
    public static void sendSimStateChanged(Application app, String mcc, String mnc) {
        new MainReceiver().onReceive(app, new Intent("oplus.intent.action.COTA_SIM_STATE_CHANGED")
                .putExtra("slot", 0).putExtra("mcc", mcc).putExtra("mnc", mnc).putExtra("spn", "Carrier A"));
    }

    /**
     * A service start as the system delivers it: the running service of this class gets the start
     * command, created first when none runs (or the one running has stopped itself).
     */
    public static <T extends Service> T startService(Class<T> service, Intent intent) {
        @SuppressWarnings("unchecked")
        ServiceController<T> running = (ServiceController<T>) runningServices.get(service);
        if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
            if (running != null) {
                running.destroy();
            }
            running = Robolectric.buildService(service, intent).create();
            runningServices.put(service, running);
        }
        return running.withIntent(intent).startCommand(0, ++lastStartId).get();
    }

    /** The service start the app asked for next, which must name this class, delivered as the system does. */
    public static <T extends Service> T startRequestedService(Application app, Class<T> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service was started", intent);
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return startService(service, intent);
    }

    /** The next service start the app asked for with this action (those with other actions are passed over), or null. */
    public static Intent nextStartedService(Application app, String action) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The parameters the job scheduler hands a job service for this job: its id and the scheduled job's extras. */
    public static JobParameters jobParameters(int jobId) {
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(jobId);
        return new JobParameters(null, null, jobId, job == null ? new PersistableBundle() : job.getExtras(), new Bundle(),
                null, 0, false, false, false, null, null, null);
    }

    /** The notification the app has posted under this id, or null. */
    public static Notification notification(int id) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            if (posted.getId() == id) {
                return posted.getNotification();
            }
        }
        return null;
    }

    /** The rows the device keeps for the modules it has mounted ("" when none). */
    public static String mountedModules() {
        String rows = Settings.Global.getString(contentResolver(), "cota_device_module_infos");
        return rows == null ? "" : rows;
    }

    /** Waits (at most 40 s) for the condition, letting the main looper run, where the app's posts and the device's answers arrive. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 40000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** The clock passes the 5 s CotaService waits before it queries; then waits for the server to have count queries. */
    public static void awaitQueries(CotaService service, int count) throws InterruptedException {
        shadowOf(service.handlerLooper).idleFor(Duration.ofSeconds(6));
        await(() -> server.getQueries().size() >= count);
    }

    /** The free space the device's file system reports (StatFs) for /data and its /data/cota folder. */
    public static void setFreeStorage(long bytes) {
        int blocks = (int) Math.min(Integer.MAX_VALUE / 2, bytes / 4096);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks * 2, blocks, blocks);
        ShadowStatFs.registerStats(COTA_DIR, blocks * 2, blocks, blocks);
    }

    /** The device installs the app of each app image it mounts: its package, launcher activity and icon. */
    public static void installMountedApps(Application app) {
        OplusOperatorManager.appInstaller = packageName -> {
            ShadowPackageManager packages = shadowOf(app.getPackageManager());
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionName = "1.0";
            info.setLongVersionCode(1);
            packages.installPackage(info);
            ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
            packages.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(launcher, filter);
            packages.setApplicationIcon(packageName, new BitmapDrawable(app.getResources(),
                    Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        };
    }

    private static ContentResolver contentResolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static void clearCotaDir() {
        if (!COTA_DIR.isDirectory() && !COTA_DIR.mkdirs()) {
            throw new IllegalStateException("the device's " + COTA_DIR + " folder can't be made");
        }
        File[] files = COTA_DIR.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
