/*
 * Robolectric tests that drive DownloadActivity through the download states held in the
 * DownloadHelper singleton. They check the title, button label and status-bar lock for each state,
 * and what each button and dialog starts: service intents, a job, notifications, a reboot or a
 * result code. They also check that a download begun from a notification starts only once, how
 * RoundProgressBar draws its ring, and that losing the network refreshes the screen. Each test
 * sets downloadStatus before building the activity, because the checks depend on the status the
 * activity finds when it is set up.
 */
package com.oplus.cota.main.activity;

import static cota.ScreenHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.StatusBarManager;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cota.CotaValueController;
import cota.ScreenHost;
import com.oplus.cota.views.RoundProgressBar;
import cota.download.DownloadHelper;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatusBarManager;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadActivityTest {
    /**
     * Application returned by the boot in the setup method; the tests use it to reach system
     * services, started services and posted notifications.
     */
    private Application app;

    /**
     * Runs before each test. It builds a catalogue with one carrier package (CarrierA, codes 460
     * and 01), boots the device with it, and queries with the resulting app, so the package is
     * known before any activity is built. The query needs the app the boot returns, so the order
     * cannot be swapped.
     */
    @Before
    public void queryCarrierPackage() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "CarrierA", "460", "01");
        app = DeviceHost.bootSetUpDevice(catalogue);
        ScreenHost.query(app);
    }

    /**
     * Each raw download status and the screen it gets: title, the multi-function button's label
     * (null: hidden) and whether keys and the status bar are locked.
     */
    private static final Object[][] STATUSES = {
            {1, null, "download_btn_download", false},
            {5, "download_title_downloading", "download_btn_background", false},
            {7, "download_title_completed", "download_btn_restart", true},
            {8, "download_title_failed", "download_btn_retry", false},
            {9, "download_title_installing", null, true},
            // The catalogue's package does not load at reboot: the done label.
            {10, "download_title_ready", "download_btn_done", true},
    };

    @Test
    public void eachStatusCategoryShowsItsScreen() {
        StatusBarManager statusBar = app.getSystemService(StatusBarManager.class);
        // For each row, a fresh activity is built after the status is set, and its status-bar
        // flags are checked both while it is shown and after it pauses.
        for (Object[] row : STATUSES) {
            DownloadHelper.getInstance().downloadStatus = (Integer) row[0];
            ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
            DownloadActivity activity = controller.get();
            String where = "status " + row[0];
            // Only status 1 has a null title, so only that row checks the icon and the new-version
            // text, which is formatted with the carrier name.
            if (row[1] != null) {
                assertEquals(where, string((String) row[1]), activity.titleText.getText().toString());
                assertEquals(where, View.VISIBLE, activity.titleText.getVisibility());
            } else {
                assertEquals(where, View.VISIBLE, activity.iconView.getVisibility());
                assertEquals(where, String.format(string("download_status_new_version"), "CarrierA"),
                        activity.statusText.getText().toString());
            }
            // A null label means the button is expected to be INVISIBLE rather than GONE.
            if (row[2] != null) {
                assertEquals(where, View.VISIBLE, activity.multiFunctionButton.getVisibility());
                assertEquals(where, string((String) row[2]), activity.multiFunctionButton.getText().toString());
            } else {
                assertEquals(where, View.INVISIBLE, activity.multiFunctionButton.getVisibility());
            }
            boolean locked = (Boolean) row[3];
            // Locked rows expect the shadow's disable flags to equal 23068672 exactly; unlocked
            // rows expect 0.
            assertEquals(where, locked ? 23068672 : 0, ((ShadowStatusBarManager) Shadow.extract(statusBar)).getDisableFlags());
            // Back is swallowed while the package is being installed.
            assertEquals(where, locked, activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
            // Leaving the screen lets go of them.
            controller.pause();
            // Checked for unlocked rows too, where the flags were already 0, so pausing must never
            // set any flags.
            assertEquals(where, 0, ((ShadowStatusBarManager) Shadow.extract(statusBar)).getDisableFlags());
        }
    }

    @Test
    public void buttonsDoWhatTheySay() throws Exception {
        // Download on Wi-Fi asks the service for a download without mobile data.
        DownloadHelper.getInstance().downloadStatus = 1;
        // Status 1 on the default Wi-Fi network gives the Download label.
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        activity.multiFunctionButton.performClick();
        // nextStartedService takes the next started service intent with this action. The extra
        // defaults to true in the lookup, so assertFalse passes only if the activity set it to
        // false.
        Intent start = DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_START_DOWNLOAD");
        assertFalse(start.getBooleanExtra("downloadWithCellular", true));

        // Without room for the package: the storage dialog, whose button posts the storage
        // notice and closes the screen.
        DeviceHost.setFreeStorage(4096);
        // With only 4096 bytes free, the same button shows the storage dialog instead of starting
        // a download. idle runs the pending main-looper work so that the dialog exists before it
        // is fetched.
        activity.multiFunctionButton.performClick();
        ScreenHost.idle();
        AlertDialog storage = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string("storage_dialog_title"), ScreenHost.title(storage).toString());
        ScreenHost.click(storage, DialogInterface.BUTTON_POSITIVE);
        assertEquals(string("insufficient_device_storage_alert"),
                DeviceHost.notification(88866).extras.getString(Notification.EXTRA_TITLE));
        // Result 1 is set on the first activity, which stays in use until a new one is built
        // below.
        assertEquals(1, shadowOf(activity).getResultCode());
        // Free storage is restored so that the mobile-data steps have room for the package.
        DeviceHost.setFreeStorage(DeviceHost.GIB);

        // On mobile data the three choices: download now with mobile data, on Wi-Fi, cancel.
        DeviceHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        activity.multiFunctionButton.performClick();
        ScreenHost.idle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string("wait_wlan_title"), ScreenHost.title(choices).toString());
        ListView list = ScreenHost.findList(choices);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(string("download_now_cellular"), ScreenHost.itemText(list, 0));
        // Item 0 starts the download with downloadWithCellular true. The lookup defaults to false,
        // so the assertion proves the extra was set.
        shadowOf(list).performItemClick(0);
        ScreenHost.idle();
        assertTrue(DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_START_DOWNLOAD").getBooleanExtra("downloadWithCellular", false));
        assertFalse(choices.isShowing());
        // The same activity is clicked again to reopen the choices, this time for the Wi-Fi item.
        activity.multiFunctionButton.performClick();
        ScreenHost.idle();
        choices = (AlertDialog) ShadowDialog.getLatestDialog();
        list = ScreenHost.findList(choices);
        assertEquals(string("wait_wlan_item_appointment"), ScreenHost.itemText(list, 1));
        shadowOf(list).performItemClick(1);
        ScreenHost.idle();
        // The Wi-Fi choice schedules job 20200511, posts notification 20200512 and finishes the
        // screen. GuideCarrierStatementTest expects the same pair from the guide's info dialog.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(20200511));
        assertNotNull(DeviceHost.notification(20200512));
        assertTrue(activity.isFinishing());
        // Wi-Fi is restored for the remaining steps, which assume no mobile-data prompt.
        DeviceHost.setNetwork(ConnectivityManager.TYPE_WIFI);

        // Downloading: background hands the download to the service and closes the screen.
        DownloadHelper.getInstance().downloadStatus = 5;
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        activity.multiFunctionButton.performClick();
        assertNotNull(DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_DOWNLOAD_BACKGROUND"));
        assertTrue(activity.isFinishing());

        // Downloaded: restart reboots; from the guide it returns result 2 to the guide instead.
        DownloadHelper.getInstance().downloadStatus = 7;
        // At status 7 the click reboots once, so the shadow counts 1 reboot.
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        activity.multiFunctionButton.performClick();
        assertEquals(1, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());
        // With fromGuideActivity set, the same click sets result 2 and finishes.
        // GuideCarrierStatementTest feeds this same 2 back to the guide.
        activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent().putExtra("fromGuideActivity", true)).setup().get();
        activity.multiFunctionButton.performClick();
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Help opens the night-restart dialog; its OK restarts at night: the reboot notice is
        // posted and the screen closes with result 1.
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Status is still 7 here.
        activity.helpText.performClick();
        ScreenHost.idle();
        AlertDialog night = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string("night_install_help_title"), ScreenHost.title(night).toString());
        // The dialog's OK is wired to the negative button slot, not the positive one.
        ScreenHost.click(night, DialogInterface.BUTTON_NEGATIVE);
        // The night choice is stored on the CotaValueController singleton; notification 1988926 is
        // the reboot notice.
        assertTrue(CotaValueController.getInstance().isStartAtNight);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertNotNull(DeviceHost.notification(1988926));

        // Network settings opens the system's wireless settings.
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        activity.networkSettingsText.performClick();
        // getNextStartedActivity returns the intent of the settings screen that was launched.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Details opens the sheet with the package's version.
        DownloadHelper.getInstance().downloadStatus = 1;
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Status is set back to 1 before this step; the sheet's view tree is searched for the
        // version text the catalogue gave CarrierA.
        activity.detailButton.performClick();
        ScreenHost.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(ScreenHost.hasText(sheet.getWindow().getDecorView(), "CarrierA_V1"));
    }

    @Test
    public void notificationActionRunsOnce() {
        // The storage notice's switch action starts the download when the screen opens.
        DownloadHelper.getInstance().downloadStatus = 1;
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class,
                new Intent().putExtra("fromSwitchToStorageNotificationAction", true)).setup();
        // The start intent is recorded while the activity is set up, and this call consumes it.
        assertNotNull(DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_START_DOWNLOAD"));
        // The user leaves and comes back: it is not started again.
        controller.pause().stop().restart().start().resume();
        // After a full pause, stop, restart and resume cycle, no further start intent is queued;
        // nextStartedService returns null when none is left.
        assertNull(DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_START_DOWNLOAD"));
    }

    @Test
    public void progressRingDrawsAgainstItsMax() {
        DownloadHelper.getInstance().downloadStatus = 5;
        RoundProgressBar bar = Robolectric.buildActivity(DownloadActivity.class).setup().get().progressBar;
        List<String> drawn = new ArrayList<>();
        // This Canvas records a label for each draw call instead of drawing, so the test can
        // compare the order and content of what onDraw does.
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // A circle is labelled by its paint colour: it counts as the finished ring only
                // when its colour matches the bar's finish colour.
                drawn.add(paint.getColor() == bar.getCricleFinishColor() ? "finished ring" : "ring");
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                // The sweep is cast to int, so 270.0 is recorded as "arc 270".
                drawn.add("arc " + (int) sweepAngle);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                drawn.add("check");
            }
        };
        bar.setMax(200);
        bar.setProgress(150);
        bar.onDraw(canvas);
        // Progress 150 of 200 gives 150 * 100 / 200 = 75, drawn as "75" then "%". The sweep is 150
        // / 200 * 360 = 270 degrees.
        assertEquals(List.of("ring", "75", "%", "arc 270"), drawn);
        drawn.clear();
        bar.setProgress(200);
        bar.setIsFinished(true);
        bar.onDraw(canvas);
        // When finished, only the finish-coloured ring and the check path are drawn, with no
        // percentage or arc.
        assertEquals(List.of("finished ring", "check"), drawn);
        // A max of 0, which the bar takes, draws an empty ring.
        drawn.clear();
        bar.setIsFinished(false);
        bar.setMax(0);
        bar.setProgress(0);
        bar.onDraw(canvas);
        // Progress 0 with max 0 is expected to give text "0" and a zero sweep, not a division
        // error.
        assertEquals(List.of("ring", "0", "%", "arc 0"), drawn);
    }

    @Test
    public void networkChangesRefreshTheScreen() {
        DownloadHelper.getInstance().downloadStatus = 1;
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // On Wi-Fi with status 1 the divider starts INVISIBLE.
        assertEquals(View.INVISIBLE, activity.divider.getVisibility());
        // The network goes: the platform tells the app's default-network callback.
        DeviceHost.setNetwork(DeviceHost.NO_NETWORK);
        // The network state is changed first, then each registered callback is called by hand with
        // a null network. The activity must therefore read the network state itself rather than
        // use the argument it receives.
        for (ConnectivityManager.NetworkCallback callback
                : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        // idle runs the UI update the callback posted before the divider is checked.
        ScreenHost.idle();
        assertEquals(View.VISIBLE, activity.divider.getVisibility());
    }
}
