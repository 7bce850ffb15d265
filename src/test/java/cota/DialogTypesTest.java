/*
 * Checks the dialogs CotaDialogHelper shows for each type in TYPES and the dialogs CotaService
 * opens for its intent actions. Before each test, the device boots with carrier package CarrierA
 * for 460/01 and runs one query. Each check notes the latest dialog, starts the helper or service,
 * and waits through ScreenHost.awaitDialog for a different dialog that is showing. It then reads
 * the title, message and button labels, clicks, and checks what the click left behind: a listener
 * call, a notification, a reboot, an alarm, a started screen or a toast. Noting the previous
 * dialog before the start keeps the wait from returning a dialog already on screen.
 */
package cota;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static cota.ScreenHost.button;
import static cota.ScreenHost.string;
import static cota.ScreenHost.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import app.sim.DownloadType;
import com.oplus.cota.main.activity.DownloadActivity;
import com.oplus.cota.main.service.CotaService;
import cota.download.DownloadHelper;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The dialog types CotaDialogHelper shows, and the dialogs and screens CotaService opens for its
 * actions.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DialogTypesTest {

    /**
     * Each type that takes the caller's listeners: its title, and for the positive and the negative
     * button the label (null: none) and the listener ("first", "second") a click reaches. None has
     * a neutral button.
     */
    private static final Object[][] TYPES = {
            {1, "update_dialog_title", "cota_btn_skip", "first", "update_dialog_btn_update", "second"},
            {3, "battery_low_dialog_title", null, null, "cota_dialog_btn_ok", "second"},
            {4, "storage_dialog_title", "cota_btn_cancel", "first", null, null},
            {6, "wait_wlan_title", "cota_btn_wait_wlan", "first", "cota_btn_download_now", "second"},
            {7, "pending_upgrade_title", "cota_btn_wait_wlan", "first", "pending_upgrade_btn_negative", "second"},
            {8, "confirm_dialog_title", "cota_btn_skip", "first", "confirm_dialog_btn_negative", "second"},
            {9, "night_install_help_title", null, null, "cota_dialog_btn_ok", "second"},
            {10, "wlan_info_dialog_title", "cota_btn_cancel", "first", "cota_dialog_btn_ok", "second"},
            {11, "update_dialog_title", "cota_btn_cancel", "first", "retry_dialog_btn_negative", "second"},
    };

    /**
     * Set by the setup before each test and used for system services and for the shadow's
     * started-activity records.
     */
    private Application app;

    /**
     * Runs before every test: boots the device with a one-package catalogue and lets
     * ScreenHost.query run the app's own query, which also clears the services and screens that
     * query started, so each test begins with empty records.
     */
    @Before
    public void queryCarrierPackage() throws Exception {
        Catalogue catalogue = new Catalogue();
        // CarrierA is the name the reboot and retry messages below are formatted with.
        Catalogues.carrier(catalogue, "CarrierA", "460", "01");
        app = DeviceHost.bootSetUpDevice(catalogue);
        ScreenHost.query(app);
    }

    @Test
    public void eachTypeShowsItsTitleAndButtonsAndClicksReachTheirListeners() throws Exception {
        // Index b picks the button and its two columns in a row: label at 2 + 2b, listener at 3 +
        // 2b. For type 1 and b = 1 that is columns 4 and 5, "update_dialog_btn_update" and
        // "second".
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEGATIVE};
        for (Object[] row : TYPES) {
            int type = (Integer) row[0];
            // Each type is shown anew for every button, so every click is checked against a fresh,
            // empty list of heard listeners.
            for (int b = 0; b < buttons.length; b++) {
                List<String> heard = new ArrayList<>();
                // Taken before showing so that awaitDialog waits for the new dialog; on the first
                // pass it is whatever the setup left, possibly null.
                AlertDialog previous = (AlertDialog) ShadowDialog.getLatestDialog();
                CotaDialogHelper.getInstance().showDialogByType(app, type, true,
                        (d, which) -> heard.add("first"), (d, which) -> heard.add("second"));
                AlertDialog dialog = ScreenHost.awaitDialog(previous);
                String where = "type " + type + " button " + b;
                assertEquals(where, string((String) row[1]), title(dialog).toString());
                assertNull(where, button(dialog, BUTTON_NEUTRAL));
                String label = (String) row[2 + 2 * b];
                // A null label means the button is missing or hidden, since ScreenHost.button
                // reports both as null; type 3 with b = 0 takes this path. The dialog is closed by
                // hand, as no click closed it, before the next pass.
                if (label == null) {
                    assertNull(where, button(dialog, buttons[b]));
                    dialog.dismiss();
                    continue;
                }
                assertEquals(where, string(label), button(dialog, buttons[b]));
                ScreenHost.click(dialog, buttons[b]);
                // List.of with one entry demands exactly one listener call and the right one: a
                // click reaching both listeners, or reaching the other one, fails here.
                assertEquals(where, List.of(row[3 + 2 * b]), heard);
            }
        }
    }

    @Test
    public void rebootDialogLaterKeepsTheNoticeAndRestartReboots() throws Exception {
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_SHOW_REBOOT_DIALOG"));
        AlertDialog dialog = ScreenHost.awaitDialog(ShadowDialog.getLatestDialog());
        // The message carries the carrier name from the setup's catalogue.
        assertEquals(String.format(string("reboot_dialog_message"), "CarrierA"),
                ScreenHost.message(dialog));
        assertEquals(string("reboot_dialog_btn_later"), button(dialog, BUTTON_POSITIVE));
        assertEquals(string("cota_btn_restart"), button(dialog, BUTTON_NEUTRAL));
        // Later leaves the notice, checked by its notification id.
        ScreenHost.click(dialog, BUTTON_POSITIVE);
        assertNotNull(DeviceHost.notification(1988925));

        // A second start shows a new dialog; waiting for one other than the first keeps the stale
        // dialog from being returned.
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_SHOW_REBOOT_DIALOG"));
        dialog = ScreenHost.awaitDialog(dialog);
        ScreenHost.click(dialog, BUTTON_NEUTRAL);
        // Restart is counted by the power manager's shadow, and exactly one reboot is expected.
        assertEquals(1, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());
    }

    @Test
    public void companyClearDialogCancelRemindsLater() throws Exception {
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COMPANY_CLEAR_DIALOG"));
        AlertDialog dialog = ScreenHost.awaitDialog(ShadowDialog.getLatestDialog());
        assertEquals(string("company_clear_dialog_title"), title(dialog).toString());
        assertEquals(string("cota_btn_cancel"), button(dialog, BUTTON_POSITIVE));
        assertEquals(string("company_clear_btn_restore"), button(dialog, BUTTON_NEGATIVE));
        // Cancel: the reminder alarm is set again (restore: CompanyRollbackTest).
        ScreenHost.click(dialog, BUTTON_POSITIVE);
        // Only alarms with a PendingIntent are looked at, since listener alarms have no operation;
        // one of them must carry the extra "from" equal to "UpdateDialog Dismiss".
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .anyMatch(alarm -> alarm.operation != null && "UpdateDialog Dismiss".equals(
                        shadowOf(alarm.operation).getSavedIntent().getStringExtra("from"))));
    }

    @Test
    public void guideFromNotificationNeedsANetwork() throws Exception {
        DeviceHost.setNetwork(DeviceHost.NO_NETWORK);
        // With no network the guide action shows the no-network toast and starts no screen. The
        // started-activity list was emptied by the setup, so null means this start opened nothing.
        DeviceHost.startService(CotaService.class, new Intent("oplus.intent.action.GUIDE_FROM_NOTIFICATION"));
        assertEquals(string("network_error_no_network"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updatePromptWaitsUntilTheDeviceIsProvisioned() throws Exception {
        DeviceHost.setProvisioned(false);
        // Waits out the one-second gap the service keeps between update prompts, so this prompt is
        // not dropped for coming too soon after an earlier one.
        ScreenHost.awaitPromptGap();
        Dialog before = ShadowDialog.getLatestDialog();
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_SHOW_UPDATE_DIALOG"));
        // Six seconds passes the five-second re-check at least once while the device is still not
        // provisioned, so the latest dialog must still be the one noted before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSame(before, ShadowDialog.getLatestDialog());
        // The service looks again every five seconds.
        DeviceHost.setProvisioned(true);
        // After provisioning, another six seconds lets the next check run and show the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AlertDialog dialog = ScreenHost.awaitDialog(before);
        assertEquals(string("update_dialog_title"), title(dialog).toString());
        ScreenHost.click(dialog, BUTTON_POSITIVE);
    }

    @Test
    public void interruptedDownloadGetsTheRetryDialog() throws Exception {
        // The same package again is no new version; half of it was downloaded before the
        // download stopped.
        ScreenHost.query(app);
        // The stored package size is text. Half of it is written as already downloaded, so a size
        // of 1000 bytes gives 500.
        long size = Long.parseLong(CotaInfoUtil.getCarrierInfo().patchSize);
        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER).putValue("pref.downloaded_size", size / 2);
        DeviceHost.setNetwork(ConnectivityManager.TYPE_MOBILE);

        ScreenHost.awaitPromptGap();
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.COTA_SHOW_UPDATE_DIALOG"));
        AlertDialog dialog = ScreenHost.awaitDialog(ShadowDialog.getLatestDialog());
        assertEquals(string("update_dialog_title"), title(dialog).toString());
        assertEquals(String.format(string("retry_dialog_message"), "CarrierA"),
                ScreenHost.message(dialog));
        assertEquals(string("retry_dialog_btn_negative"), button(dialog, BUTTON_NEGATIVE));
        // Clears the started records just before the click, so the next started activity read
        // after it is the one the click caused.
        ScreenHost.drainStarted(app);
        ScreenHost.click(dialog, BUTTON_NEGATIVE);
        // On mobile data it opens the download screen, which asks before using data.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), screen.getComponent().getClassName());
        // The download helper's status is expected to read 1 once the screen has been opened.
        assertEquals(1, DownloadHelper.getInstance().downloadStatus);
    }
}
