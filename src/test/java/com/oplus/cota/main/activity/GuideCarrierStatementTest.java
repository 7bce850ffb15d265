/*
 * One Robolectric test of GuideActivity for a carrier package while setup is not complete and the
 * device is on mobile data. It checks the statement texts, which buttons show and the service
 * started when the guide opens. It then uses three freshly built guides: start opens
 * DownloadActivity for a result and passes that result back, the Wi-Fi info dialog schedules a
 * wait and returns 1, and back declines with 0.
 */
package com.oplus.cota.main.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static cota.ScreenHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import cota.CommonUtil;
import cota.ScreenHost;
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

/** The guide's carrier statement screen, shown by the setup wizard when a carrier package is offered. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuideCarrierStatementTest {

    @Test
    public void statementShowsThePackageAndReturnsWhatTheUserChose() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "CarrierA", "460", "01");
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        // Setup state and the mobile network are set before the query and before any guide is
        // built, and every guide below is built under them.
        DeviceHost.setUserSetupComplete(false);
        DeviceHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        ScreenHost.query(app);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(string("guide_carrier_title"), guide.titleView.getText().toString());
        // The subtitle is formatted with the device codename, not the carrier name.
        assertEquals(String.format(string("guide_carrier_subtitle"), CommonUtil.getCodename()),
                guide.subtitleView.getText().toString());
        assertEquals(string("cota_check_button"), guide.startButton.getText().toString());
        // Not a POM package: no refuse button. On mobile data the Wi-Fi info link shows.
        assertEquals(View.GONE, guide.refuseView.getVisibility());
        assertEquals(View.VISIBLE, guide.infoView.getVisibility());
        // Building the guide starts START_SERVICE with removeProvisionedMsg set to true; the
        // lookup defaults to false, so the assertion proves the extra was set.
        assertTrue(DeviceHost.nextStartedService(app, "com.oplus.cota.START_SERVICE").getBooleanExtra("removeProvisionedMsg", false));

        // Start opens the download screen for a result, which the guide passes back.
        guide.startButton.performClick();
        ShadowActivity.IntentForResult download = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(DownloadActivity.class.getName(), download.intent.getComponent().getClassName());
        assertTrue(download.intent.getBooleanExtra("fromGuideActivity", false));
        // The flags must equal CLEAR_TOP exactly, so adding any other flag to this intent breaks
        // the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, download.intent.getFlags());
        // Feeding back result 2, the value DownloadActivity returns when fromGuideActivity is set,
        // makes the guide set the same result and finish.
        shadowOf(guide).receiveResult(download.intent, 2, null);
        assertEquals(2, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());

        // The info link's dialog: OK waits for Wi-Fi and ends the guide with result 1.
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.infoView.performClick();
        ScreenHost.idle();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string("wlan_info_dialog_title"), ScreenHost.title(info).toString());
        // Here too the OK is the negative button; it leaves the same job 20200511 and notification
        // 20200512 as the download screen's Wi-Fi choice.
        ScreenHost.click(info, BUTTON_NEGATIVE);
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(20200511));
        assertNotNull(DeviceHost.notification(20200512));
        assertEquals(1, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());

        // Back during setup declines: result 0.
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Back is pressed while setup is still not complete, and the guide finishes with result 0.
        guide.onBackPressed();
        assertEquals(0, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }
}
