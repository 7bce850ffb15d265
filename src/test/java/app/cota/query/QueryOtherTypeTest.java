package app.cota.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.sim.DownloadType;
import com.oplus.cota.main.service.CotaService;
import cota.CommonUtil;
import cota.CotaInfoUtil;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        CotaService service = Robolectric.buildService(CotaService.class).create().get();

        QueryHost.requestQuery(service);
        QueryHost.awaitStartedService(app, "com.oplus.cota.COTA_SHOW_UPDATE_DIALOG");
        assertNotNull(CotaInfoUtil.getCarrierInfo());

        Catalogue companyOnly = new Catalogue();
        Catalogues.company(companyOnly, "CompanyX", "order-42");
        DeviceHost.server().setCatalogue(companyOnly);
        QueryHost.requestQuery(service);
        QueryHost.awaitStartedService(app, "com.oplus.cota.COTA_SHOW_UPDATE_DIALOG");

        assertEquals(2, DeviceHost.server().getQueries().size());
        assertEquals("CompanyX", CotaInfoUtil.getCompanyInfo().cotaPackageName);
        assertEquals("order-42", DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).getValue("pref.company_orderId"));
        assertTrue(CommonUtil.hasPendingCompany());
    }
}
