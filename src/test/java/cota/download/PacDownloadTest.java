/*
 * Walks an app package from query to launch. The query brings both apps' icons; the test waits for
 * notification 20230613 and checks the icon files. With no network, asking for one app yields a
 * notification under an id derived from the package name, and its tap repeats the request. With
 * Wi-Fi back, that intent is sent again, and the test waits until the same id's tap targets
 * StartAppService. It then checks the server's download order, that the unpacked image was
 * removed, and that StartAppService launches the app.
 */
package cota.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.alibaba.fastjson.JSONObject;
import com.oplus.cota.main.service.CotaService;
import com.oplus.cota.main.service.StartAppService;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;

/** Job 12: the query brings app icons; one app is asked for, retried once online, installed, and its notification opens it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PacDownloadTest {
    @Test
    public void iconsThenOnePackageInstallAndTheAppOpens() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.pac(catalogue, "HostApps", "com.host.maps", "com.host.music");
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        DeviceHost.installMountedApps(app);
        DownloadRun.query();

        DeviceHost.await(() -> DeviceHost.notification(20230613) != null);
        assertTrue(new File("/data/cota/com.host.maps.png").isFile());
        assertTrue(new File("/data/cota/com.host.music.png").isFile());

        // Offline, asking for one app only brings (3 s later) the notification that retries it.
        DeviceHost.setNetwork(DeviceHost.NO_NETWORK);
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.action.DOWNLOAD_ONE_PAC").putExtra("pacName", "com.host.maps"));
        // Java's % keeps the sign of hashCode, so the id lies between -999 and 999 and may be
        // negative. The test expects the app to post under this same value.
        int id = "com.host.maps".hashCode() % 1000;
        DeviceHost.await(() -> {
            // The clock is moved inside the check, so each poll brings the delayed post 500 ms
            // closer.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            return DeviceHost.notification(id) != null;
        });
        Intent retry = shadowOf(DeviceHost.notification(id).contentIntent).getSavedIntent();
        assertEquals("com.oplus.cota.action.DOWNLOAD_ONE_PAC", retry.getAction());

        DeviceHost.setNetwork(ConnectivityManager.TYPE_WIFI);
        DeviceHost.startService(CotaService.class, retry);
        // The same id first carries the retry notification, so waiting for any notification would
        // not do. opens returns null until the tap targets StartAppService.
        DeviceHost.await(() -> opens(app, id) != null);
        // The offline attempt adds no entry: the log holds the two icons from the query, then the
        // one zip from the retry.
        assertEquals(List.of("com.host.maps.png", "com.host.music.png", "com.host.maps.zip"), downloaded());
        assertFalse("downloaded files are removed", new File("/data/cota/com.host.maps.img").exists());

        DeviceHost.startService(StartAppService.class, opens(app, id));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.host.maps", opened.getComponent().getPackageName());
        assertTrue(opened.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The tap of notification id when it starts StartAppService (the "installed" notification). */
    private static Intent opens(Application app, int id) {
        Notification posted = DeviceHost.notification(id);
        Intent tap = posted == null ? null : shadowOf(posted.contentIntent).getSavedIntent();
        // Also null for a tap intent without a component, such as an action-only retry intent.
        return tap != null && tap.getComponent() != null
                && StartAppService.class.getName().equals(tap.getComponent().getClassName()) ? tap : null;
    }

    private static List<String> downloaded() throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject download : DeviceHost.server().getDownloads()) {
            names.add(download.getString("name"));
        }
        return names;
    }
}
