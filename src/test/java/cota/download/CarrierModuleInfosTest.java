/*
 * Checks that the device's module list, read when a carrier download ends, can hold a bare
 * component_info row. The test has no asserts: it passes when the download reaches status 10 with
 * that row present.
 */
package cota.download;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The device's module rows are read when a carrier download ends; a component_info row without fields is skipped. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CarrierModuleInfosTest {
    @Test
    public void componentInfoRowWithoutFieldsIsSkipped() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "HostTel", "460", "01").sim.clear();
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        // Two rows split by a newline; the second has the row name and no colon-separated fields.
        Settings.Global.putString(app.getContentResolver(), "cota_device_module_infos", "components:my_carrier\ncomponent_info");
        DownloadRun.query();

        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_START_DOWNLOAD"));
        DeviceHost.await(() -> DownloadHelper.getInstance().downloadStatus == 10);
    }
}
