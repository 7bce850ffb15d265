package cota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import app.cota.query.CotaQueryHandler;
import app.cota.query.QueryHost;
import com.alibaba.fastjson.JSONObject;
import com.oplus.cota.main.receiver.BootReceiver;
import com.oplus.cota.main.service.ConnectivityJobService;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import host.Catalogues;
import host.DeviceHost;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;

/** Job 17 and the feedback retry of job 15: what the app tells the server about a package. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackTest {
    /**
     * Job id that a failed feedback schedules for ConnectivityJobService; the test reads and
     * cancels the job by this id.
     */
    private static final int RETRY_JOB = 20200505;

    /** The device knows carrier package CarrierA from a query. */
    private static Application bootWithCarrierPackage() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "CarrierA", "460", "01");
        Application app = QueryHost.bootWithSim(catalogue);
        // Asserted here so that a failed query stops the test before any feedback is sent.
        assertEquals(0, new CotaQueryHandler(app).performQuery());
        return app;
    }

    private static DomainTypePrefUtil.PrefHelper.DomainPrefs currentPrefs() {
        return DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType);
    }

    @Test
    public void failedVerifyFeedbackIsRetriedByTheConnectivityJob() throws Exception {
        Application app = bootWithCarrierPackage();
        CotaServer server = DeviceHost.server();
        // The package was installed before this boot and waits for its verify result.
        currentPrefs().putValue("pref.pending_verity_version", "1");

        // The try/finally clears the 500 status even when the wait fails, so later requests to
        // this path are answered normally.
        server.setHttpStatus("/cota/feedback", 500);
        try {
            new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            // The operation type is the last thing a failed feedback stores for its retry.
            DeviceHost.await(() -> "desktop".equals(currentPrefs().getValueIfPresent("pref.operation_update_type", "")));
        } finally {
            server.setHttpStatus("/cota/feedback", null);
        }
        // The rejected request is not recorded by the server, so its feedback list stays empty.
        assertTrue(server.getFeedback().isEmpty());
        // The value 2 is left by the failure; the retry below waits for 0, reading -1 while the
        // key is absent.
        assertEquals(2, currentPrefs().getValue("pref.report_result_again"));
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobInfo retry = scheduler.getPendingJob(RETRY_JOB);
        assertNotNull("a failed feedback schedules the retry job", retry);
        assertEquals(ConnectivityJobService.class.getName(), retry.getService().getClassName());

        // The network comes back later than the quiet time after a deep-sleep restore.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        // Canceled before the job is run by hand, so the null check at the end passes only if the
        // successful retry scheduled no new job.
        scheduler.cancel(RETRY_JOB);
        ServiceController<ConnectivityJobService> job = Robolectric.buildService(ConnectivityJobService.class).create();
        // True from onStartJob means the job carries on in the background, hence the wait that
        // follows.
        assertTrue(job.get().onStartJob(DeviceHost.jobParameters(RETRY_JOB)));
        DeviceHost.await(() -> Integer.valueOf(0).equals(currentPrefs().getValueIfPresent("pref.report_result_again", -1)));
        job.destroy();

        assertEquals(1, server.getFeedback().size());
        JSONObject feedback = server.getFeedback().get(0);
        assertEquals(2, feedback.getIntValue("feedbackType"));
        assertEquals("the retry keeps the operation type", "desktop", feedback.getString("operationType"));
        assertEquals(0, feedback.getIntValue("resultCode"));
        assertEquals("CarrierA", feedback.getString("cotaPackageName"));
        // Version "1" is the pending verify version written before the boot.
        assertEquals("1", feedback.getString("toVersion"));
        assertNull("no retry is left once the feedback arrived", scheduler.getPendingJob(RETRY_JOB));
    }

    @Test
    public void resultCodeFollowsTheOperationAndTheVerifyState() throws Exception {
        Application app = bootWithCarrierPackage();
        CotaServer server = DeviceHost.server();
        // Each send waits for its feedback to arrive before the next one, so list indexes 0, 1 and
        // 2 match the order of the sends.
        CommonUtil.sendFeedback(app, 1, "refuse");
        DeviceHost.await(() -> server.getFeedback().size() == 1);
        CommonUtil.sendFeedback(app, 1, "delay");
        DeviceHost.await(() -> server.getFeedback().size() == 2);
        // Setting the verify property to "11" before the type-2 send turns that send's result code
        // into -1 and names the code in errorMsg.
        ShadowSystemProperties.override("sys.cotaimg.verify.my_carrier", "11");
        CommonUtil.sendFeedback(app, 2, "desktop");
        DeviceHost.await(() -> server.getFeedback().size() == 3);

        assertEquals(100, server.getFeedback().get(0).getIntValue("resultCode"));
        assertEquals(101, server.getFeedback().get(1).getIntValue("resultCode"));
        JSONObject failedVerify = server.getFeedback().get(2);
        assertEquals(-1, failedVerify.getIntValue("resultCode"));
        assertEquals("verify error,code is 11", failedVerify.getString("errorMsg"));
    }
}
