/*
 * Runs two queries through CotaService, the way its periodic alarm asks for them. The first answer
 * holds only a carrier package; then the server's catalogue is swapped for one that holds only a
 * company package. requestQuery starts the service and advances its handler looper, and
 * DeviceHost.await waits for each update-dialog request. The test then checks that the second
 * answer is stored and prompted as a company package.
 */
package app.cota.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.sim.DownloadType;
import com.oplus.cota.main.service.CotaService;
import cota.CommonUtil;
import cota.CotaInfoUtil;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A later query whose answer lacks the type an earlier answer brought (still known to the app)
 * acts on the type it does bring.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QueryOtherTypeTest {
    @Test
    public void companyAnsweredAfterCarrierIsPrompted() throws Exception {
        Catalogue carrierOnly = new Catalogue();
        Catalogues.carrier(carrierOnly, "CarrierA", "460", "01");
        Application app = QueryHost.bootWithSim(carrierOnly);

        requestQuery();
        // The query runs on the service's handler, so the test polls until the dialog request
        // appears instead of checking at once.
        DeviceHost.await(() -> DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_SHOW_UPDATE_DIALOG") != null);
        // The first answer stored carrier info; the second answer will not carry any.
        assertNotNull(CotaInfoUtil.getCarrierInfo());

        Catalogue companyOnly = new Catalogue();
        Catalogues.company(companyOnly, "CompanyX", "order-42");
        // Same server, new catalogue: the next answer carries only the company package.
        DeviceHost.server().setCatalogue(companyOnly);
        requestQuery();
        DeviceHost.await(() -> DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_SHOW_UPDATE_DIALOG") != null);

        // Two requests reached the server, so the second prompt follows a fresh query.
        assertEquals(2, DeviceHost.server().getQueries().size());
        assertEquals("CompanyX", CotaInfoUtil.getCompanyInfo().cotaPackageName);
        // The order id from the company entry is kept in the company domain prefs under
        // pref.company_orderId.
        assertEquals("order-42", DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).getValue("pref.company_orderId"));
        assertTrue(CommonUtil.hasPendingCompany());
    }

    /** CotaService's START_SERVICE with queryUpdate, as the periodic alarm asks for a query; its 5 s wait passes. */
    private static void requestQuery() {
        CotaService service = DeviceHost.startService(CotaService.class,
                new Intent("com.oplus.cota.START_SERVICE").putExtra("queryUpdate", true));
        // Six seconds on the handler looper covers the 5 s delay with a second to spare, so the
        // delayed query runs before the method returns.
        shadowOf(service.handlerLooper).idleFor(Duration.ofSeconds(6));
    }
}
