/*
 * Runs the successful carrier path end to end. A carrier package open to any SIM is queried and
 * downloaded through the service, and the test waits for status 10 and for notification 1988925.
 * It then checks four things: the server served the zip, /data/cota/custom.img equals
 * Catalogues.image("HostTel"), the device mounted it as my_carrier, and cota_has_update is 0. It
 * also checks that the notification names the operator and that notification 2019924 was removed.
 */
package cota.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 8: a carrier package from the query is downloaded, checked, mounted by the device and reported installed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CarrierDownloadTest {
    @Test
    public void carrierPackageIsDownloadedMountedAndInstalled() throws Exception {
        Catalogue catalogue = new Catalogue();
        // sim.clear() removes the mcc/mnc condition that carrier() added, so the booted device
        // gets the package without a SIM to match.
        Catalogues.carrier(catalogue, "HostTel", "460", "01").sim.clear();
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        DownloadRun.query();

        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_START_DOWNLOAD"));
        DeviceHost.await(() -> DownloadHelper.getInstance().downloadStatus == 10);
        // Waited for on its own because the notification may be posted after status 10 is seen.
        DeviceHost.await(() -> DeviceHost.notification(1988925) != null);

        assertEquals("HostTel.zip", DeviceHost.server().getDownloads().get(0).getString("name"));
        assertArrayEquals(Catalogues.image("HostTel"), Files.readAllBytes(new File("/data/cota/custom.img").toPath()));
        assertTrue(DeviceHost.mountedModules().contains("module_info:my_carrier:module_path=/data/cota/custom.img"));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "cota_has_update"));
        Notification finished = DeviceHost.notification(1988925);
        assertTrue(finished.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("HostTel"));
        assertNull("the progress notification is gone", DeviceHost.notification(2019924));
    }
}
