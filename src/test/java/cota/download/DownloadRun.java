package cota.download;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import com.alibaba.fastjson.JSONObject;
import com.oplus.cota.main.service.CotaService;
import cota.CommonUtil;
import cotaserver.CotaServer;
import host.DeviceHost;
import java.time.Duration;
import org.robolectric.shadows.ShadowSystemClock;

/** The query the download tests start from, and the company status callback they end with. */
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

    /** The company status callback the app asked for, delivered to CotaService; returns what the server received. */
    static JSONObject statusCallback(Application app) throws Exception {
        Intent callback = DeviceHost.nextStartedService(app, "com.oplus.cota.COMPANY_STATUS_CALLBACK");
        assertNotNull(callback);
        DeviceHost.startService(CotaService.class, callback);
        CotaServer server = DeviceHost.server();
        DeviceHost.await(() -> !server.getStatusCallbacks().isEmpty());
        return server.getStatusCallbacks().get(0);
    }
}
