package cota.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import com.alibaba.fastjson.JSONObject;
import com.oplus.cota.main.service.CotaService;
import cota.CommonUtil;
import cotaserver.Catalogue;
import host.Catalogues;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;

/** Jobs 8 and 10: a company package is installed, the user is told, and the server learns the order is done. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CompanyDownloadTest {
    @Test
    public void companyPackageInstallsAndCallsBackTheServer() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.company(catalogue, "HostCorp", "ORD-7");
        Application app = DownloadRun.boot(catalogue);
        ServiceController<CotaService> service = DownloadRun.query();

        DownloadRun.start(service, new Intent("com.oplus.cota.COTA_START_DOWNLOAD"));
        DownloadRun.await("installed", () -> DownloadHelper.getInstance().downloadStatus == 10);
        DownloadRun.await("company notification", () -> DownloadRun.notification(app, 20230919) != null);
        assertTrue(DownloadRun.deviceModules(app).contains("channel_info:my_company:orderId=ORD-7:domain_type=1"));
        assertTrue(DownloadRun.notification(app, 20230919).extras.getCharSequence(Notification.EXTRA_TITLE)
                .toString().contains("HostCorp order"));

        Intent callback = DownloadRun.startedService(app, "com.oplus.cota.COMPANY_STATUS_CALLBACK");
        assertNotNull(callback);
        DownloadRun.start(service, callback);
        DownloadRun.await("status callback", () -> !DownloadRun.statusCallbacks().isEmpty());
        JSONObject sent = DownloadRun.statusCallbacks().get(0);
        assertEquals("1", sent.getString("upgradeStatus"));
        assertEquals("ORD-7", sent.getString("orderId"));
        assertEquals(CommonUtil.getGuid(app), sent.getString("guidSha256"));
    }
}
