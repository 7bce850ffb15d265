/*
 * Checks a diff package. The server offers a zip whose image entry is a bsdiff patch from the
 * earlier HostTel image to the later one, and the device has the earlier image mounted at
 * /data/cota/custom.img. After the download, the file there must equal the later image.
 */
package cota.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import io.sigpipe.jbsdiff.Diff;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** A diff package is a bsdiff patch against the image the device has mounted; the patched image is installed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CarrierDiffUpdateTest {
    @Test
    public void diffPackageIsPatchedOntoTheMountedImage() throws Exception {
        byte[] installed = Catalogues.image("HostTel");
        byte[] updated = Catalogues.image("HostTel 2");
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // jbsdiff writes the patch from installed to updated into the stream, and that patch
        // becomes the zip's HostTel.img entry.
        Diff.diff(installed, updated, patch);
        Catalogue catalogue = new Catalogue();
        // allMd5 is the checksum of the patched image, not of the patch or the zip.
        Catalogues.carrier(catalogue, "HostTel", "460", "01")
                .entry("respCotaType", "diff").entry("allMd5", Catalogues.md5(updated)).sim.clear();
        catalogue.addFile("HostTel.zip", Catalogues.zip("HostTel.img", patch.toByteArray()));
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        // The device has the carrier image of the earlier version mounted.
        Files.write(new File("/data/cota/custom.img").toPath(), installed);
        // The module record points my_carrier at the mounted image file with version code 0; that
        // file is what the patch is applied onto.
        Settings.Global.putString(app.getContentResolver(), "cota_device_module_infos", "components:my_carrier\n"
                + "module_info:my_carrier:module_path=/data/cota/custom.img:module_name=my_carrier:module_type=component"
                + ":version_code=0:version_name=HostTel_V0:package_name=null");
        DownloadRun.query();

        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_START_DOWNLOAD"));
        DeviceHost.await(() -> DownloadHelper.getInstance().downloadStatus == 10);

        assertArrayEquals(updated, Files.readAllBytes(new File("/data/cota/custom.img").toPath()));
        // No newcustom.img is left behind once the patched image is in place.
        assertFalse(new File("/data/cota/newcustom.img").exists());
    }
}
