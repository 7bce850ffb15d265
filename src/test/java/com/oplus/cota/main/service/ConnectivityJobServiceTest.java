/*
 * Runs ConnectivityJobService's job 20200505 by calling onStartJob directly, after startRetryJob
 * seeds the current domain's preferences with retry bits of 1 and an operation type. On success
 * the bits drop to 0, one feedback carries type 1 and that operation type, and no job is pending
 * after destroy. On a 503 the bits stay 1 and the job is scheduled again with a latency between 45
 * and 75 minutes. After a network restore from deep sleep one minute earlier, the job finishes at
 * once and sends nothing.
 */
package com.oplus.cota.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.SystemClock;
import com.alibaba.fastjson.JSONObject;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import host.DeviceHost;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;

/** Job 15: the feedback retry job 20200505, as the job scheduler runs it once a network is back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConnectivityJobServiceTest {
    /**
     * Both fields are set in startRetryJob, so each test must call it before using them.
     */
    private CotaServer server;
    private JobScheduler jobs;

    /** Feedback of a download (bit 1) is waiting to be sent again. */
    private ServiceController<ConnectivityJobService> startRetryJob() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        server = DeviceHost.server();
        jobs = app.getSystemService(JobScheduler.class);
        // Uses the same current type as retryBits, so writes and reads hit the same preferences.
        DomainTypePrefUtil.PrefHelper.DomainPrefs prefs = DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType);
        prefs.putValue("pref.report_result_again", 1);
        prefs.putValue("pref.operation_download_type", "download_from_normal");
        ServiceController<ConnectivityJobService> job = Robolectric.buildService(ConnectivityJobService.class).create();
        // The controller is returned so the test can destroy the service later.
        job.get().onStartJob(DeviceHost.jobParameters(20200505));
        return job;
    }

    private static int retryBits() {
        return (Integer) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType)
                .getValueIfPresent("pref.report_result_again", 0);
    }

    @Test
    public void retrySendsFeedbackAndEndsTheRetryJob() throws Exception {
        // Each test advances the clock ten minutes before booting.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        ServiceController<ConnectivityJobService> controller = startRetryJob();
        // The retry bits reaching 0 marks the sent feedback. The one feedback sent is at index 0.
        DeviceHost.await(() -> retryBits() == 0);
        JSONObject sent = server.getFeedback().get(0);
        assertEquals(1, (int) sent.getInteger("feedbackType"));
        assertEquals("download_from_normal", sent.getString("operationType"));

        controller.destroy();
        // After a successful retry, destroying the service leaves no retry job behind.
        assertNull(jobs.getPendingJob(20200505));
    }

    @Test
    public void failedRetryKeepsTheRetryJob() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // Set before the job starts, and cleared in finally so the 503 does not outlast this test.
        DeviceHost.server().setHttpStatus("/cota/feedback", 503);
        try {
            ServiceController<ConnectivityJobService> controller = startRetryJob();
            // The bits stay 1 on failure, so the test waits for the rescheduled job instead.
            DeviceHost.await(() -> jobs.getPendingJob(20200505) != null);
            assertEquals(1, retryBits());
            controller.destroy();
            JobInfo job = jobs.getPendingJob(20200505);
            assertNotNull(job);
            assertEquals(ConnectivityJobService.class.getName(), job.getService().getClassName());
            // Any latency from 45 to 75 minutes passes, so a delay chosen within that range is
            // accepted.
            assertTrue(job.getMinLatencyMillis() >= 45 * 60000L && job.getMinLatencyMillis() <= 75 * 60000L);
        } finally {
            DeviceHost.server().setHttpStatus("/cota/feedback", null);
        }
    }

    @Test
    public void networkBackFromDeepSleepSendsNothing() throws Exception {
        // The ten-minute advance keeps the restore time, one minute before now, positive.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // The device restored its network from deep sleep a minute ago.
        android.os.SystemProperties.set("sys.deepsleep.restore.network", String.valueOf(SystemClock.elapsedRealtime() - 60000));
        ServiceController<ConnectivityJobService> controller = startRetryJob();
        // Finished at once, with no retry thread started.
        assertTrue(shadowOf(controller.get()).getIsJobFinished());
        assertTrue(server.getFeedback().isEmpty());
        // The pending bit is kept for a later run.
        assertEquals(1, retryBits());
    }
}
