/*
 * Drives CompanyDownloadActivity through its screens and buttons on a device with a queried
 * company package. Each launch reads DownloadHelper's downloadStatus and the launch extras, and
 * the SCREENS table gives the title and the two button labels expected for each. The button checks
 * then follow what the activity starts: download requests to the service, with or without mobile
 * data; the mobile-data confirmation dialog; the background download; results and finishing; the
 * restart reminder and the reboot. A second test checks that the storage clean-up screen opens
 * only once per launch from the notification.
 */
package com.oplus.cota.main.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static cota.ScreenHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;

import app.sim.DownloadType;
import cota.DomainTypePrefUtil;
import cota.ScreenHost;
import cota.download.DownloadHelper;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * String rows in SCREENS are extras launched with status 1; integer rows are the status alone.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CompanyDownloadActivityTest {

    /**
     * Raw download status (or the launch extra) and the screen: title, primary and secondary
     * button labels (null: not shown).
     */
    private static final Object[][] SCREENS = {
            {1, "company_upgrade_dialog_title", null, "notification_button_download_now"},
            {5, "notification_company_downloading", null, "notification_button_background_download"},
            {7, "cota_upgrade_success", null, "oplus_ok"},
            {8, "cota_network_exception_dialog_title", "notification_button_upgrade_retry", "notification_button_later"},
            {9, "status_verifying", null, null},
            {"fromClear", "notification_company_title_new_lite", "cota_wifi_appointment_lite", "cota_no_appointment"},
            {"fromCode", "company_upgrade_dialog_title", "system_update_ota_download_install", "notification_button_download_now"},
    };

    @Test
    public void eachStatusShowsItsScreenAndTheButtonsDoWhatTheySay() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.company(catalogue, "CompanyA", "order-7");
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        // Without company info the screen closes at once.
        assertTrue(Robolectric.buildActivity(CompanyDownloadActivity.class).setup().get().isFinishing());
        // From here on the company answer is known, so the screens stay open.
        ScreenHost.query(app);

        for (Object[] row : SCREENS) {
            Intent intent = new Intent();
            if (row[0] instanceof String) {
                // Extra rows run with status 1, so the extra alone picks the screen.
                DownloadHelper.getInstance().downloadStatus = 1;
                intent.putExtra((String) row[0], true);
            } else {
                DownloadHelper.getInstance().downloadStatus = (Integer) row[0];
            }
            CompanyDownloadActivity activity = Robolectric.buildActivity(CompanyDownloadActivity.class, intent).setup().get();
            // The row key goes into each message, for example "screen 8", to show which row
            // failed.
            String where = "screen " + row[0];
            assertFalse(where, activity.isFinishing());
            assertEquals(where, string((String) row[1]), activity.titleText.getText().toString());
            // primaryButton takes column 2 and secondaryButton column 3; a null label expects a
            // hidden button.
            assertButton(where, (String) row[2], activity.primaryButton);
            assertButton(where, (String) row[3], activity.secondaryButton);
        }

        // Download now on Wi-Fi asks the service for the download.
        DownloadHelper.getInstance().downloadStatus = 1;
        CompanyDownloadActivity activity = Robolectric.buildActivity(CompanyDownloadActivity.class).setup().get();
        // Earlier starts are drained so that the next lookup sees only what the click starts.
        ScreenHost.drainStarted(app);
        // At status 1 the secondary button is Download now.
        activity.secondaryButton.performClick();
        // The default of true means a missing extra also fails: on Wi-Fi the request must say no
        // mobile data.
        assertFalse(DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_START_DOWNLOAD").getBooleanExtra("downloadWithCellular", true));
        // On mobile data it asks first; continuing downloads with mobile data and remembers it.
        DeviceHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        activity.secondaryButton.performClick();
        // The dialog is shown by posted work, so the looper is idled before the dialog is read.
        ScreenHost.idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string("hint"), ScreenHost.title(ask).toString());
        // On this dialog the positive button cancels the upgrade and the negative one continues.
        assertEquals(string("system_cota_cancel_upgrade"), ScreenHost.button(ask, BUTTON_POSITIVE));
        assertEquals(string("dialog_continue_download"), ScreenHost.button(ask, BUTTON_NEGATIVE));
        ScreenHost.click(ask, BUTTON_NEGATIVE);
        // Here the default of false means the extra must be present and true.
        assertTrue(DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_START_DOWNLOAD").getBooleanExtra("downloadWithCellular", false));
        // Continuing on mobile data records an appointment in the company prefs; FALSE is the
        // default when nothing is stored.
        assertEquals(Boolean.TRUE, DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY)
                .getValueIfPresent("pref.company_appointment_upgrade", Boolean.FALSE));
        // Cancelling the upgrade closes the screen (the upgrade is not forced).
        activity.secondaryButton.performClick();
        ScreenHost.idle();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ScreenHost.click(ask, BUTTON_POSITIVE);
        // Cancelling finishes the activity with result 1.
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        // Back to Wi-Fi for the remaining steps.
        DeviceHost.setNetwork(ConnectivityManager.TYPE_WIFI);

        // Downloading: background hands it to the service and returns result 1.
        DownloadHelper.getInstance().downloadStatus = 5;
        activity = Robolectric.buildActivity(CompanyDownloadActivity.class).setup().get();
        // At status 5 the secondary button is Background download.
        activity.secondaryButton.performClick();
        assertNotNull(DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_DOWNLOAD_BACKGROUND"));
        assertTrue(activity.isFinishing());

        // Installed: OK closes with result 1.
        DownloadHelper.getInstance().downloadStatus = 7;
        activity = Robolectric.buildActivity(CompanyDownloadActivity.class).setup().get();
        // At status 7 the secondary button is OK.
        activity.secondaryButton.performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // After a rollback: later posts the restart reminder, restart now reboots.
        DownloadHelper.getInstance().downloadStatus = 1;
        activity = Robolectric.buildActivity(CompanyDownloadActivity.class, new Intent().putExtra("fromClear", true)).setup().get();
        // On the fromClear screen the primary button is the later choice, and it posts the
        // reminder notification.
        activity.primaryButton.performClick();
        assertNotNull(DeviceHost.notification(20230922));
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(CompanyDownloadActivity.class, new Intent().putExtra("fromClear", true)).setup().get();
        // The secondary button restarts now; the power manager records one reboot.
        activity.secondaryButton.performClick();
        assertEquals(1, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());
    }

    @Test
    public void cleanUpScreenOpensOncePerNotificationTap() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.company(catalogue, "CompanyA", "order-7");
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        ScreenHost.query(app);
        // The device's storage clean-up screen.
        ComponentName cleaner = new ComponentName("com.host.cleaner", "com.host.cleaner.CleanActivity");
        // A cleaner activity is registered with the clean-up action, so the launch has an activity
        // to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cleaner);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cleaner, new IntentFilter("oplus.intent.action.CLEAR_MAIN_ACTIVITY"));
        DownloadHelper.getInstance().downloadStatus = 1;
        ActivityController<CompanyDownloadActivity> controller = Robolectric.buildActivity(CompanyDownloadActivity.class,
                new Intent().putExtra("fromInsufficientStorageNotificationAction", true)).setup();
        // Setup alone opens the clean-up screen, with no click.
        assertEquals(cleaner, shadowOf(app).getNextStartedActivity().getComponent());
        // Back from the clean-up screen: it is not opened again.
        controller.pause().stop().restart().start().resume();
        // No second start: the extra is acted on once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void assertButton(String where, String label, Button button) {
        if (label == null) {
            // Any state other than VISIBLE counts as hidden, so GONE and INVISIBLE both pass.
            assertTrue(where, button.getVisibility() != View.VISIBLE);
        } else {
            assertEquals(where, View.VISIBLE, button.getVisibility());
            assertEquals(where, string(label), button.getText().toString());
        }
    }
}
