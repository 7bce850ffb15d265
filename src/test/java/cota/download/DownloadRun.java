package cota.download;

import android.content.Intent;
import com.oplus.cota.main.service.CotaService;
import cota.CommonUtil;
import host.DeviceHost;
import java.time.Duration;
import org.robolectric.shadows.ShadowSystemClock;

/** The query the download tests start from. */
final class DownloadRun {
    private DownloadRun() {
    }

    /** CotaService asked to query (as the periodic alarm does); returns once the answer is stored. */
    static void query() throws Exception {
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.START_SERVICE").putExtra("queryUpdate", true));
        // the query is posted 5 s later
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        DeviceHost.await(CommonUtil::isQuerySuccess);
    }
}
