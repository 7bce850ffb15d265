package cota.download;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** A carrier download whose connection closes before the whole file is received ends in the error state. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CarrierDownloadCutTest {
    @Test
    public void transferCutShortEndsInTheErrorState() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogue.Package carrier = Catalogues.carrier(catalogue, "HostTel", "460", "01");
        carrier.sim.clear();
        byte[] zip = catalogue.file("HostTel.zip");
        // The server has only the first half of the file it announces.
        carrier.entry("patchSize", String.valueOf(zip.length));
        catalogue.addFile("HostTel.zip", Arrays.copyOf(zip, zip.length / 2));
        DeviceHost.bootSetUpDevice(catalogue);
        DownloadRun.query();

        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_START_DOWNLOAD"));
        DeviceHost.await(() -> DownloadHelper.getInstance().downloadStatus == 8);
        assertEquals("download error", 8, DownloadHelper.getInstance().errorCode);
    }
}
