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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 8: a carrier package from the query is downloaded, checked, mounted by the device and reported installed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CarrierDownloadTest {
    @Test
    public void carrierPackageIsDownloadedMountedAndInstalled() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "HostTel", "460", "01").entry("operator", "HostTel").sim.clear();
        Application app = DownloadRun.boot(catalogue);
        ServiceController<CotaService> service = DownloadRun.query();

        DownloadRun.start(service, new Intent("com.oplus.cota.COTA_START_DOWNLOAD"));
        DownloadRun.await("installed", () -> DownloadHelper.getInstance().downloadStatus == 10);
        DownloadRun.await("download-finished notification", () -> DownloadRun.notification(app, 1988925) != null);

        assertEquals("HostTel.zip", DeviceHost.server().getDownloads().get(0).getString("name"));
        assertArrayEquals(Catalogues.image("HostTel"), Files.readAllBytes(new File("/data/cota/custom.img").toPath()));
        assertTrue(DownloadRun.deviceModules(app).contains("module_info:my_carrier:module_path=/data/cota/custom.img"));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "cota_has_update"));
        Notification finished = DownloadRun.notification(app, 1988925);
        assertTrue(finished.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("HostTel"));
        assertNull("the progress notification is gone", DownloadRun.notification(app, 2019924));
    }
}
