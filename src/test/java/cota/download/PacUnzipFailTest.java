/*
 * Checks that an app package whose zip is not a valid archive fails cleanly. The served zip is
 * replaced with plain text, and the query runs until notification 20230613 appears. One app is
 * then asked for. The notification posted under the package's id must open the fail dialog action,
 * and no module naming the package may be mounted.
 */
package cota.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** An app package that does not unzip fails as a download: nothing is mounted and the fail notification offers it again. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PacUnzipFailTest {
    @Test
    public void packageThatDoesNotUnzipFailsWithoutAMount() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.pac(catalogue, "HostApps", "com.host.maps");
        // Stored under the same file name as the zip pac() served, so the app fetches these bytes
        // instead of a real archive.
        catalogue.addFile("com.host.maps.zip", "not a zip".getBytes(StandardCharsets.US_ASCII));
        DeviceHost.bootSetUpDevice(catalogue);
        DownloadRun.query();
        DeviceHost.await(() -> DeviceHost.notification(20230613) != null);

        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.action.DOWNLOAD_ONE_PAC").putExtra("pacName", "com.host.maps"));
        // The same per-package id formula as the success path; here the tap must lead to the fail
        // dialog rather than StartAppService.
        int id = "com.host.maps".hashCode() % 1000;
        DeviceHost.await(() -> DeviceHost.notification(id) != null);
        PendingIntent tap = DeviceHost.notification(id).contentIntent;
        assertNotNull(tap);
        assertEquals("com.oplus.cota.action.PAC_FAIL_DIALOG", shadowOf(tap).getSavedIntent().getAction());
        assertFalse(DeviceHost.mountedModules().contains("com.host.maps"));
    }
}
