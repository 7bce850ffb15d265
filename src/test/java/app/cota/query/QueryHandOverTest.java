/*
 * Covers the two cases where a query starts no update prompt. A carrier entry flagged
 * silentDownload goes straight to the download service. A company entry flagged forceUpgrade, on a
 * device whose setup is complete, opens GuideActivity. Each test builds its catalogue, boots with
 * a matching SIM and calls performQuery directly.
 */
package app.cota.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oplus.cota.main.activity.GuideActivity;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Where the query hands a new package on when no prompt is wanted: the download, or the guide. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QueryHandOverTest {
    @Test
    public void forcedCarrierPackageIsDownloadedWithoutPrompt() throws Exception {
        Catalogue catalogue = new Catalogue();
        // silentDownload set to 1 is what turns the usual prompt into a download request.
        Catalogues.carrier(catalogue, "CarrierF", "460", "01").entry("silentDownload", 1);
        Application app = QueryHost.bootWithSim(catalogue);

        assertEquals(0, new CotaQueryHandler(app).performQuery());
        assertEquals("com.oplus.cota.COTA_START_DOWNLOAD", shadowOf(app).getNextStartedService().getAction());
        // Nothing else was started, so no prompt went out beside the download.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void forcedCompanyUpgradeAfterSetupOpensTheGuide() throws Exception {
        // The answer also carries a plain carrier package, which gives way to the company package.
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "CarrierG", "460", "01");
        Catalogues.company(catalogue, "CompanyG", "order-7").entry("forceUpgrade", 1);
        Application app = QueryHost.bootWithSim(catalogue);
        // Setup is marked complete after boot and before the query, which is the state this case
        // covers.
        DeviceHost.setUserSetupComplete(true);

        assertEquals(0, new CotaQueryHandler(app).performQuery());
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The extra is read with a default of false, so the assert fails unless the guide was
        // started with fromCompany set to true.
        assertTrue(guide.getBooleanExtra("fromCompany", false));
        // No service is started either: neither the carrier prompt nor a download.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
