/*
 * Starts CotaService directly with three actions through start(). start() adds queryUpdate and
 * "from" only when a "from" value is given. A START_SERVICE request made while the user is locked
 * sends nothing during 30 s of handler time, then one query after unlock. COTA_FROM_CODE queries
 * and, with an empty catalogue, opens CompanyDownloadActivity with fromCode true and leaves
 * isSwitching false. With pref.company_clear_done at 1, neither a SIM change nor a code request
 * sends any query.
 */
package com.oplus.cota.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.oplus.cota.main.activity.CompanyDownloadActivity;
import cota.CotaValueController;
import cotaserver.Catalogue;
import host.DeviceHost;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import settings.SettingsHelper;

/** CotaService's query requests: START_SERVICE, COTA_SIM_STATE_CHANGED and COTA_FROM_CODE. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CotaServiceTriggerTest {
    private static CotaService start(Application app, String action, String from) {
        Intent intent = new Intent(app, CotaService.class).setAction(action);
        // A null "from" gives an intent with only the action, as the COTA_FROM_CODE calls use.
        if (from != null) {
            intent.putExtra("queryUpdate", true).putExtra("from", from);
        }
        return DeviceHost.startService(CotaService.class, intent);
    }

    @Test
    public void queryAskedForWhileLockedRunsOnceUnlocked() throws Exception {
        DeviceHost.setUserLocked(true);
        Application app = DeviceHost.boot(new Catalogue());
        CotaService service = start(app, "com.oplus.cota.START_SERVICE", "networkChanged");
        // Runs the handler's messages due within 30 s while still locked.
        shadowOf(service.handlerLooper).idleFor(Duration.ofSeconds(30));
        assertTrue(DeviceHost.server().getQueries().isEmpty());

        DeviceHost.setUserLocked(false);
        // No new intent is sent: unlocking alone lets the held request run.
        DeviceHost.awaitQueries(service, 1);
    }

    @Test
    public void codeQueriesAndOpensCompanyDownloadWhenNothingIsOffered() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        CotaService service = start(app, "oplus.intent.action.COTA_FROM_CODE", null);
        DeviceHost.awaitQueries(service, 1);
        // Runs the follow-up work after the query, which opens the activity.
        shadowOf(service.handlerLooper).idle();

        assertFalse(CotaValueController.getInstance().isSwitching);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CompanyDownloadActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("fromCode", false));
    }

    @Test
    public void afterCompanyRollbackSimChangeAndCodeQueryNothing() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        // pref.company_clear_done is stored in settings before any request arrives.
        SettingsHelper.SettingsStore.putInt(app.getContentResolver(), "pref.company_clear_done", 1);
        CotaService service = start(app, "com.oplus.cota.COTA_SIM_STATE_CHANGED", "simChanged");
        // The returned instance is not kept; the single 30 s idle below runs the first service's
        // handler.
        start(app, "oplus.intent.action.COTA_FROM_CODE", null);
        shadowOf(service.handlerLooper).idleFor(Duration.ofSeconds(30));

        assertFalse(CotaValueController.getInstance().isSwitching);
        assertTrue(DeviceHost.server().getQueries().isEmpty());
    }
}
