package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.operator.OplusOperatorManager;
import android.os.Environment;
import android.provider.Settings;

import app.util.CompatUtils;
import bootflags.BootFlagStore;
import com.oplus.cota.main.service.CallbackService;
import com.sdid.id.IdentifierManager;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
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
 */
public final class DeviceHost {
    /** The identifier the device reports for itself. */
    public static final String DEVICE_UDID = "7a1c3e5f-host-device";
    public static final File COTA_DIR = new File("/data/cota");

    private static CotaServer server;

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
        Settings.Global.putString(null, CompatUtils.HOST_URL_SETTING, cotaServer.getBaseUrl());
        Settings.Global.putString(null, IdentifierManager.UDID_SETTING, DEVICE_UDID);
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
