/*
 * Checks that a carrier download stopped part way resumes with an HTTP Range request. A listener
 * sets DownloadHelper's interrupted flag once progress reaches 20 %. The test waits for status 6
 * and reads the byte count kept in the carrier preferences, then removes the listener and starts
 * the download again. The server's log must show two requests, the first from byte 0 and the
 * second from the kept count. The installed image must equal the original bytes.
 */
package cota.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.sim.DownloadType;
import com.alibaba.fastjson.JSONObject;
import com.oplus.cota.main.service.CotaService;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** An interrupted carrier download goes on from where it stopped (Range) and installs the whole image. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CarrierDownloadResumeTest {
    @Test
    public void interruptedDownloadResumesWithRange() throws Exception {
        // The image is 512 KB of seeded random bytes, which zip barely compresses, so the 20 %
        // stop falls well inside a sizeable transfer.
        byte[] image = new byte[512 * 1024];
        new Random(7).nextBytes(image);
        Catalogue catalogue = new Catalogue();
        // allMd5 is replaced with this image's digest because carrier() set the digest of
        // Catalogues.image("HostTel"), not of these bytes.
        Catalogues.carrier(catalogue, "HostTel", "460", "01").entry("allMd5", Catalogues.md5(image)).sim.clear();
        catalogue.addFile("HostTel.zip", Catalogues.zip("HostTel.img", image));
        DeviceHost.bootSetUpDevice(catalogue);
        DownloadRun.query();
        // The download stops at 20 %, as when the system stops CotaService (onDestroy sets the flag).
        DownloadHelper.DownloadListener stopper = new Stopper(20);
        DownloadHelper.getInstance().addDownloadListener(stopper);

        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_START_DOWNLOAD"));
        DeviceHost.await(() -> DownloadHelper.getInstance().downloadStatus == 6);
        long kept = (Long) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER)
                .getValueIfPresent("pref.downloaded_size", 0L);
        assertTrue("part of the file was kept: " + kept, kept > 0);

        // Left registered, the stopper would set the flag again as soon as the resumed run reports
        // 20 % or more.
        DownloadHelper.getInstance().clearDownloadListener(stopper);
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_START_DOWNLOAD"));
        DeviceHost.await(() -> DownloadHelper.getInstance().downloadStatus == 10);

        List<JSONObject> downloads = DeviceHost.server().getDownloads();
        assertEquals(2, downloads.size());
        assertEquals("bytes=0-", downloads.get(0).getString("range"));
        // With, say, kept = 104858, the second request must carry "bytes=104858-", so nothing
        // before the kept size is fetched twice.
        assertEquals("bytes=" + kept + "-", downloads.get(1).getString("range"));
        assertArrayEquals(image, Files.readAllBytes(new File("/data/cota/custom.img").toPath()));
    }

    private static final class Stopper implements DownloadHelper.DownloadListener {
        private final int atPercent;

        Stopper(int atPercent) {
            this.atPercent = atPercent;
        }

        @Override
        public boolean onProgress(int percent) {
            // The flag is set on every report at or past the threshold, not only on the first one.
            if (percent >= atPercent) {
                DownloadHelper.getInstance().interrupted = true;
            }
            return false;
        }

        @Override
        public boolean onMounted() {
            return false;
        }

        @Override
        public boolean onInstallStart() {
            return false;
        }

        @Override
        public boolean onDownloadEnd() {
            return false;
        }

        @Override
        public boolean onDownloadStart() {
            return false;
        }

        @Override
        public void onListenerAdded() {
        }
    }
}
