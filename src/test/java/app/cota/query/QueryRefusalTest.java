/*
 * Checks three answers that must leave no trace: an entry changed after signing (code -2), no
 * package for the SIM (code -1), and a 503 from the checkPackage endpoint (code 1). After each
 * one, assertNothingStored confirms that there is no carrier info, no stored answer JSON, no
 * cota_has_update setting and no started service.
 */
package app.cota.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import app.sim.DownloadType;
import cota.CotaInfoUtil;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Answers the query must not act on: a tampered entry, no package, a server that is unavailable. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QueryRefusalTest {
    private static void assertNothingStored(Application app) {
        assertNull(CotaInfoUtil.getCarrierInfo());
        // With an empty-string default, an absent value and an empty one both pass.
        assertEquals("", DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER)
                .getValueIfPresent("pref.query_result_json_data", ""));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "cota_has_update", 0));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void tamperedEntryIsRefused() throws Exception {
        Catalogue catalogue = new Catalogue();
        // The entry's downUrl is changed after its signature was made, so the signature no longer
        // matches what is served.
        Catalogues.carrier(catalogue, "CarrierA", "460", "01")
                .alterAfterSigning("downUrl", "https://127.0.0.1:1/elsewhere.zip");
        Application app = QueryHost.bootWithSim(catalogue);

        assertEquals(-2, new CotaQueryHandler(app).performQuery());
        // Exactly one request reached the server, so the refusal happens on the answer and
        // performQuery does not retry.
        assertEquals(1, DeviceHost.server().getQueries().size());
        assertNothingStored(app);
    }

    @Test
    public void unansweredQueryStoresNothing() throws Exception {
        Catalogue catalogue = new Catalogue();
        // mnc 02 does not match the SIM's 01, so the server has no package for this device.
        Catalogues.carrier(catalogue, "CarrierB", "460", "02");
        Application app = QueryHost.bootWithSim(catalogue);

        assertEquals("no package for this SIM", -1, new CotaQueryHandler(app).performQuery());
        assertNothingStored(app);

        DeviceHost.server().setHttpStatus("/cota/checkPackage", 503);
        try {
            // A 503 yields 1, unlike the -1 of a normal answer that has no package.
            assertEquals("server unavailable", 1, new CotaQueryHandler(app).performQuery());
        } finally {
            // Clearing the override in finally restores normal answers even when the assert fails.
            DeviceHost.server().setHttpStatus("/cota/checkPackage", null);
        }
        assertNothingStored(app);
    }
}
