/*
 * Checks that an answer listing both a carrier package and a company package leads to one update
 * prompt, not one per package. The catalogue feeds the test server, and QueryHost boots the device
 * with a SIM that matches the carrier entry. performQuery then runs the query and returns its
 * code.
 */
package app.cota.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cotaserver.Catalogue;
import host.Catalogues;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** An answer that carries both a carrier and a company package. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QueryCarrierAndCompanyTest {
    @Test
    public void carrierAndCompanyAnswerIsPromptedOnce() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "CarrierB", "460", "01");
        Catalogues.company(catalogue, "CompanyB", "order-8");
        Application app = QueryHost.bootWithSim(catalogue);

        assertEquals(0, new CotaQueryHandler(app).performQuery());
        assertEquals("com.oplus.cota.COTA_SHOW_UPDATE_DIALOG", shadowOf(app).getNextStartedService().getAction());
        // bootWithSim cleared earlier started services, and the dialog request was just taken, so
        // null here shows no second prompt went out.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
