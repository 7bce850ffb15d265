/*
 * Drives a company rollback from the device side. The module settings are seeded as if the order's
 * image were mounted, the query runs, and the service is asked for the clear dialog. The negative
 * button is pressed on it and on the confirmation that follows. The test then waits for
 * pref.company_clear_done to reach 1 in secure settings. Finally it checks that the mount is gone,
 * the company preference is set, the company screen was started with fromClear, and the server got
 * revertStatus 1 for the order.
 */
package cota.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import app.sim.DownloadType;
import com.alibaba.fastjson.JSONObject;
import com.oplus.cota.main.activity.CompanyDownloadActivity;
import com.oplus.cota.main.service.CotaService;
import cota.DomainTypePrefUtil;
import cota.ScreenHost;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the user rolls the company customization back; the device's rollback event clears it and tells the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CompanyRollbackTest {
    @Test
    public void rollbackEventClearsCompanyStateAndCallsBackTheServer() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.company(catalogue, "HostCorp", "ORD-7");
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        // The device has the company image of this order mounted.
        Settings.Global.putString(app.getContentResolver(), "cota_device_module_infos", "components:my_company\n"
                + "channel_info:my_company:orderId=ORD-7:domain_type=1\n"
                + "module_info:my_company:module_path=/data/cota/custom.img:module_name=my_company:module_type=component"
                + ":version_code=1:version_name=HostCorp_V1:package_name=");
        DownloadRun.query();

        // The company clear dialog, then its rollback confirmation: both answered "roll back".
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COMPANY_CLEAR_DIALOG"));
        DeviceHost.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog clear = (AlertDialog) ShadowDialog.getLatestDialog();
        clear.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting for a dialog other than the first makes sure the confirmation is read as a new
        // dialog, not the clear dialog again.
        DeviceHost.await(() -> ShadowDialog.getLatestDialog() != clear);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title check tells the rollback confirmation apart from any other dialog that could
        // follow the clear one.
        assertEquals(ScreenHost.string("company_rollback_confirm_title"), ScreenHost.title(confirm).toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The same key is read from secure settings here and from the company preferences below;
        // both must show the clear as done.
        DeviceHost.await(() -> Settings.Secure.getInt(app.getContentResolver(), "pref.company_clear_done", 0) == 1);
        assertFalse(DeviceHost.mountedModules().contains("my_company"));
        assertTrue((Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY)
                .getValueIfPresent("pref.company_clear_done", false));
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(CompanyDownloadActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue(screen.getBooleanExtra("fromClear", false));
        // getFlags is compared whole, so the intent must carry exactly these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, screen.getFlags());

        JSONObject sent = DownloadRun.statusCallback(app);
        assertEquals("1", sent.getString("revertStatus"));
        assertEquals("ORD-7", sent.getString("orderId"));
    }
}
