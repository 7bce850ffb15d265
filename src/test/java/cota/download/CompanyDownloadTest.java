/*
 * Follows a company package from query to server callback. The download is started through the
 * service, and the test waits for status 10 and notification 20230919, then checks the mount row
 * and the title. Next, the callback intent the app started is passed back to the service, and the
 * test inspects what the server recorded.
 */
package cota.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import com.alibaba.fastjson.JSONObject;
import com.oplus.cota.main.service.CotaService;
import cota.CommonUtil;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Jobs 8 and 10: a company package is installed, the user is told, and the server learns the order is done. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CompanyDownloadTest {
    @Test
    public void companyPackageInstallsAndCallsBackTheServer() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.company(catalogue, "HostCorp", "ORD-7");
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        DownloadRun.query();

        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_START_DOWNLOAD"));
        DeviceHost.await(() -> DownloadHelper.getInstance().downloadStatus == 10);
        DeviceHost.await(() -> DeviceHost.notification(20230919) != null);
        // domain_type=1 matches the domainType that Catalogues.company sets, and orderId is the
        // channelInfo value ORD-7.
        assertTrue(DeviceHost.mountedModules().contains("channel_info:my_company:orderId=ORD-7:domain_type=1"));
        assertTrue(DeviceHost.notification(20230919).extras.getCharSequence(Notification.EXTRA_TITLE)
                .toString().contains("HostCorp order"));

        JSONObject sent = DownloadRun.statusCallback(app);
        assertEquals("1", sent.getString("upgradeStatus"));
        assertEquals("ORD-7", sent.getString("orderId"));
        // The callback must send, under guidSha256, exactly the value CommonUtil.getGuid returns.
        assertEquals(CommonUtil.getGuid(app), sent.getString("guidSha256"));
    }
}
