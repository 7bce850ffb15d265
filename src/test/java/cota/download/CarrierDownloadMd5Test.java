/*
 * Checks that a carrier package whose announced MD5 does not match the served zip stops the
 * download. The catalogue entry's patchMd5 is overwritten, the device boots and queries, and a
 * download is started through the service. The test waits for status 8, then checks error code 11
 * and that no image, mount or notification exists.
 */
package cota.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** A package whose MD5 differs from the one the server announced is not installed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CarrierDownloadMd5Test {
    @Test
    public void wrongMd5EndsInTheErrorStateWithoutMounting() throws Exception {
        Catalogue catalogue = new Catalogue();
        // entry replaces the patchMd5 that carrier() took from the zip with a fixed digest the zip
        // cannot match. sim.clear() drops the mcc/mnc condition, so the booted device is offered
        // the package without a matching SIM.
        Catalogues.carrier(catalogue, "HostTel", "460", "01")
                .entry("patchMd5", "0123456789abcdef0123456789abcdef").sim.clear();
        DeviceHost.bootSetUpDevice(catalogue);
        DownloadRun.query();

        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_START_DOWNLOAD"));
        DeviceHost.await(() -> DownloadHelper.getInstance().downloadStatus == 8);

        assertEquals("md5 error", 11, DownloadHelper.getInstance().errorCode);
        assertFalse(new File("/data/cota/custom.img").exists());
        assertEquals("nothing mounted", "", DeviceHost.mountedModules());
        assertNull(DeviceHost.notification(1988925));
        assertNull(DeviceHost.notification(2019924));
    }
}
