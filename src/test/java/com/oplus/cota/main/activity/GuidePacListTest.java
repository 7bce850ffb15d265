/*
 * Drives GuideActivity through one long scenario on a device booted with a two-app PAC catalogue,
 * after waiting until icons are enabled and a PAC is pending. Each step changes one device
 * condition (network type, battery level, setup state), builds a fresh GuideActivity and checks
 * the result code, dialogs, PAC preferences, scheduled work or server downloads that follow. The
 * steps share device state, so the battery and setup-complete values are put back before the next
 * step. The final Wi-Fi step relies on the ticks made in the first guide instance: only the second
 * app is expected to download.
 */
package com.oplus.cota.main.activity;

import static cota.ScreenHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;

import app.sim.DownloadType;
import com.oplus.cota.R;
import cota.CommonUtil;
import cota.DomainTypePrefUtil;
import cota.ScreenHost;
import cota.download.DownloadHelper;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The guide's list of recommended apps (PAC), once their icons are downloaded. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuidePacListTest {

    @Test
    public void listShowsTheAppsAndInstallsSkipsOrPostpones() throws Exception {
        Catalogue catalogue = new Catalogue();
        // One PAC, "PacA", holding two packages, so the list below should show two rows.
        Catalogues.pac(catalogue, "PacA", "com.example.maps", "com.example.news");
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        ScreenHost.query(app);
        // The guide is built only after both conditions hold, so the list assertions see the
        // settled state.
        DeviceHost.await(() -> CommonUtil.isAppIconEnabled() && CommonUtil.hasPendingPac());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // One row per package in the PAC.
        assertEquals(2, guide.appListView.getChildCount());
        assertTrue(ScreenHost.hasText(guide.appListView, "maps"));
        assertTrue(ScreenHost.hasText(guide.appListView, "news"));
        // After setup there is no skip; back reads "cancel".
        assertEquals(View.INVISIBLE, guide.skipText.getVisibility());
        assertEquals(string("cota_btn_cancel"), guide.backButton.getText().toString());
        // Unticking both apps disables install; ticking one enables it again.
        tick(guide, 0);
        tick(guide, 1);
        assertFalse(guide.installButton.isEnabled());
        tick(guide, 1);
        assertTrue(guide.installButton.isEnabled());

        // On mobile data install asks: now with mobile data, on Wi-Fi, or not now. A second tap
        // meanwhile does nothing.
        DeviceHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Counting dialogs before the double tap lets the later "+ 1" check prove that only one
        // dialog appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        guide.installButton.performClick();
        guide.installButton.performClick();
        ScreenHost.idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected size is the sum of sizeBytes over the modules that DownloadHelper's parser
        // at index 2 loads. It is formatted by Formatter.formatFileSize and put in place of the
        // %1$s placeholder in the title.
        long size = DownloadHelper.getInstance().getParser(2).loadModules(app).stream().mapToLong(m -> m.sizeBytes).sum();
        assertEquals(string("cota_open_app_tips").replace("%1$s", Formatter.formatFileSize(app, size)),
                ScreenHost.title(ask).toString());
        ListView items = ScreenHost.findList(ask);
        // Item 1 of the dialog's list is the cota_reserve_apps choice. Picking it should leave a
        // pending job and a notification under the ids checked below, set result 1 and finish the
        // guide.
        assertEquals(string("cota_reserve_apps"), ScreenHost.itemText(items, 1));
        shadowOf(items).performItemClick(1);
        ScreenHost.idle();
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(20230615));
        assertNotNull(DeviceHost.notification(20230701));
        assertEquals(1, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());

        // On low battery install shows the battery notice (the apps' variant); OK leaves the apps
        // for later.
        DeviceHost.setBattery(10);
        // A fresh guide is needed because the previous one is finishing.
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.installButton.performClick();
        ScreenHost.idle();
        AlertDialog battery = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected message is filled in with "20%", not with the battery level of 10 set
        // above.
        assertEquals(String.format(string("battery_low_dialog_message_pac"), "20%"),
                ScreenHost.message(battery));
        // The negative button leaves triggered_has_pac at FALSE and ends with result 1.
        ScreenHost.click(battery, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Boolean.FALSE, pacPref("triggered_has_pac"));
        assertEquals(1, shadowOf(guide).getResultCode());
        // Battery is restored so the later steps reach the normal install and back paths.
        DeviceHost.setBattery(80);

        // Back after setup leaves the apps for later, their failures counted as reported:
        // result 0.
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Unlike skip and install, back ends with result 0.
        guide.backButton.performClick();
        assertEquals(Boolean.TRUE, pacPref("historical_download_failure_reported"));
        assertEquals(0, shadowOf(guide).getResultCode());

        // In the setup wizard the list can be skipped: result 1.
        DeviceHost.setUserSetupComplete(false);
        // Skip is visible only while setup is incomplete, so the flag is cleared before building
        // and restored after.
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(View.VISIBLE, guide.skipText.getVisibility());
        guide.skipText.performClick();
        assertEquals(1, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
        DeviceHost.setUserSetupComplete(true);

        // On Wi-Fi install downloads the ticked app (the second) from the server and ends the guide
        // with result 1.
        DeviceHost.setNetwork(ConnectivityManager.TYPE_WIFI);
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.installButton.performClick();
        assertEquals(1, shadowOf(guide).getResultCode());
        CotaServer server = DeviceHost.server();
        DeviceHost.await(() -> server.getDownloads().stream()
                .anyMatch(d -> d.getString("name").equals("com.example.news.zip")));
        // Row 0 was unticked in the first guide instance and stays out of the downloads here.
        assertTrue(server.getDownloads().stream().noneMatch(d -> d.getString("name").equals("com.example.maps.zip")));
    }

    /**
     * A null default tells an absent key apart from a stored FALSE.
     */
    private static Object pacPref(String key) {
        return DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).getValueIfPresent(key, null);
    }

    /**
     * Rows are addressed by child index of the ListView, so only rows currently laid out can be
     * ticked.
     */
    private static void tick(GuideActivity guide, int row) {
        guide.appListView.getChildAt(row).findViewById(R.id.app_check_box).performClick();
    }
}
