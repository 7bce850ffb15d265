/*
 * One Robolectric test that follows a company package from its announcement to the guide's
 * choices. The show-update-dialog action posts notification 20230921 instead of a dialog, and
 * replaying that notification's intent through CotaService opens GuideActivity in a new, cleared
 * task. The guide shows the order, the patch size and the upgrade text. It then checks the
 * download paths on Wi-Fi and mobile data, the privacy link to StatementActivity, and, with setup
 * incomplete, the refuse and ask-me-later buttons with their result codes and the cota_has_update
 * setting.
 */
package com.oplus.cota.main.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static cota.ScreenHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.oplus.cota.R;
import com.garberex.appcompat.toolbar.COUIToolbar;
import app.sim.DownloadType;
import cota.CotaInfoUtil;
import cota.DomainTypePrefUtil;
import cota.ScreenHost;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The guide's company upgrade screen, and the privacy statement it links to. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuideCompanyTest {

    @Test
    public void companyGuideShowsTheOrderAndLeadsToTheDownloadOrTheStatement() throws Exception {
        Catalogue catalogue = new Catalogue();
        // The upgradeString entry is the text the guide later shows in company_upgrade_content.
        Catalogues.company(catalogue, "CompanyA", "order-7").entry("upgradeString", "Adds the office Wi-Fi");
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        ScreenHost.query(app);
        // A company update is announced by a notification, not the update dialog; its tap comes
        // back to the guide.
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_SHOW_UPDATE_DIALOG"));
        // await waits until notification 20230921 exists, so the checks that follow see the
        // service's finished work.
        DeviceHost.await(() -> DeviceHost.notification(20230921) != null);
        assertNull(ShadowDialog.getLatestDialog());
        // Earlier started intents are drained so that getNextStartedActivity below returns the one
        // produced by the notification's tap.
        ScreenHost.drainStarted(app);
        // The intent saved in the notification's PendingIntent is replayed into CotaService, which
        // stands in for the tap.
        DeviceHost.startService(CotaService.class, shadowOf(DeviceHost.notification(20230921).contentIntent).getSavedIntent());
        Intent fromNotification = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), fromNotification.getComponent().getClassName());
        // The flags must equal NEW_TASK | CLEAR_TASK exactly.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, fromNotification.getFlags());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, fromNotification).setup().get();
        assertEquals("CompanyA order", text(guide, R.id.app_version_content));
        // The expected size is the company info's patchSize parsed as a long and formatted; a
        // patchSize that is not a number makes parseLong throw here.
        assertEquals(Formatter.formatFileSize(app, Long.parseLong(CotaInfoUtil.getCompanyInfo().patchSize)),
                text(guide, R.id.app_install_size_content));
        assertEquals("Adds the office Wi-Fi", text(guide, R.id.company_upgrade_content));
        // After setup there is nothing to refuse: only the download button.
        assertEquals(View.GONE, guide.findViewById(R.id.btn_refuse).getVisibility());
        // This guide was built with setup complete, so only the download button is expected.
        assertEquals(View.VISIBLE, guide.companyDownloadButton.getVisibility());

        // Download on Wi-Fi opens the company download screen for a result.
        guide.companyDownloadButton.performClick();
        ShadowActivity.IntentForResult download = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(CompanyDownloadActivity.class.getName(), download.intent.getComponent().getClassName());
        assertTrue(download.intent.getBooleanExtra("fromGuideActivity", false));
        // On mobile data the data-cost notice comes first; its download remembers the choice.
        DeviceHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the same button shows the notice before anything starts.
        guide.companyDownloadButton.performClick();
        ScreenHost.idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string("carrier_notice_dialog_title"), ScreenHost.title(notice).toString());
        // The negative button is the notice's download: it starts CompanyDownloadActivity for a
        // result and stores TRUE under the appointment key.
        ScreenHost.click(notice, BUTTON_NEGATIVE);
        assertEquals(CompanyDownloadActivity.class.getName(),
                shadowOf(guide).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(Boolean.TRUE, companyPref("pref.company_appointment_upgrade"));
        // Its cancel drops the choice and, the upgrade not being forced, leaves the guide.
        guide.companyDownloadButton.performClick();
        ScreenHost.idle();
        notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is cancel: it stores FALSE and finishes the guide.
        ScreenHost.click(notice, BUTTON_POSITIVE);
        assertEquals(Boolean.FALSE, companyPref("pref.company_appointment_upgrade"));
        assertTrue(guide.isFinishing());

        // The privacy link opens the statement screen, whose toolbar closes it.
        guide = Robolectric.buildActivity(GuideActivity.class, fromNotification).setup().get();
        TextView privacy = guide.findViewById(R.id.privacy_text);
        Spanned text = (Spanned) privacy.getText();
        // The privacy text must be a Spanned with at least one ClickableSpan; the first one is
        // clicked directly.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
        Intent statementIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), statementIntent.getComponent().getClassName());
        // The statement screen is built from the recorded intent, so it gets the extras the guide
        // put in it.
        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class, statementIntent).setup().get();
        assertTrue(ScreenHost.hasText(statement.getWindow().getDecorView(), string("statement_title")));
        COUIToolbar toolbar = statement.findViewById(R.id.toolbar);
        // The toolbar's navigation button finishes the statement screen.
        toolbar.getNavigationView().performClick();
        assertTrue(statement.isFinishing());

        // During setup the guide also offers refuse and ask-me-later; refuse returns result 0 and
        // keeps the update pending.
        DeviceHost.setUserSetupComplete(false);
        // With setup incomplete, a new guide from the same intent also shows the ask-me-later and
        // refuse buttons.
        guide = Robolectric.buildActivity(GuideActivity.class, fromNotification).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_askme).getVisibility());
        guide.findViewById(R.id.btn_refuse).performClick();
        assertEquals(0, shadowOf(guide).getResultCode());
        // Refusing leaves cota_has_update at 1, so the update stays pending.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "cota_has_update"));
        // Ask me later clears it and, nothing else pending, ends the guide with result 1.
        guide = Robolectric.buildActivity(GuideActivity.class, fromNotification).setup().get();
        guide.findViewById(R.id.btn_askme).performClick();
        assertEquals(1, shadowOf(guide).getResultCode());
        // Ask me later sets cota_has_update to 0.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "cota_has_update"));
    }

    /**
     * Returns the text of the view with the given id; an id that is not a TextView would fail the
     * cast.
     */
    private static String text(GuideActivity guide, int id) {
        return ((TextView) guide.findViewById(id)).getText().toString();
    }

    private static Object companyPref(String key) {
        // Reads a key from the company domain's preference values, giving null when the key is
        // absent, so a missing choice is not confused with FALSE.
        return DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).getValueIfPresent(key, null);
    }
}
