/*
 * Saves two statistics events through StatisticsReporter and checks that saving schedules job
 * 20200513 for ReportEventJobService. It then runs the job twice through runJob. The first run
 * gets an HTTP 500 from the upload endpoint: the events stay stored and the job is scheduled again
 * with a 300000 ms (five-minute) minimum latency. The second run uploads every stored event, the
 * two new ones last in the order they were sent, and empties the store.
 */
package com.oplus.cota.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import cota.StatisticsReporter;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import host.DeviceHost;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;
import storage.ReportEventStore;

/** Job 16: stored statistics events are uploaded by job 20200513 and deleted once the server has them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReportEventJobServiceTest {
    private static final int REPORT_JOB = 20200513;

    @Test
    public void storedEventsSurviveAFailedUploadAndAreUploadedThenDeleted() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        CotaServer server = DeviceHost.server();
        ReportEventStore store = ReportEventStore.getInstance(app);
        // Events stored during boot may already exist, so the counts are checked relative to this
        // one.
        int before = store.getEvents().size();
        StatisticsReporter.sendPkgQueryEvent(app);
        StatisticsReporter.sendPkgQueryInvalidEvent(app, "503");
        assertEquals(before + 2, store.getEvents().size());
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(REPORT_JOB);
        assertNotNull("saving an event schedules the upload", job);
        assertEquals(ReportEventJobService.class.getName(), job.getService().getClassName());
        // The device has been up for longer than the quiet time after a deep-sleep network restore.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));

        // Cleared in finally so only this first run sees the 500.
        server.setHttpStatus("/cota/dcs/report", 500);
        try {
            runJob(scheduler);
        } finally {
            server.setHttpStatus("/cota/dcs/report", null);
        }
        assertEquals("events stay after a failed upload", before + 2, store.getEvents().size());
        JobInfo again = scheduler.getPendingJob(REPORT_JOB);
        assertNotNull("the upload is put back on the schedule", again);
        // 300000 ms is five minutes.
        assertEquals(300000L, again.getMinLatencyMillis());

        runJob(scheduler);
        List<JSONObject> uploaded = server.getUploadedEvents();
        // Every stored event is uploaded, including the ones from before, so the new two are the
        // last entries.
        assertEquals(before + 2, uploaded.size());
        JSONObject invalid = uploaded.get(uploaded.size() - 1);
        assertEquals("cota_report", invalid.getString("logTag"));
        assertEquals("cota_status_pkg_query_invalid", invalid.getString("eventID"));
        // map2JsonObject holds JSON as a string, so it is parsed again to read error_code.
        assertEquals("503", JSON.parseObject(invalid.getString("map2JsonObject")).getString("error_code"));
        assertEquals("cota_status_pkg_query", uploaded.get(uploaded.size() - 2).getString("eventID"));
        assertTrue("uploaded events are deleted", store.getEvents().isEmpty());
    }

    /** Runs the job as the scheduler does: it leaves the schedule, the service runs it and goes away. */
    private static void runJob(JobScheduler scheduler) throws Exception {
        // Cancelling first means any pending job seen after the run was scheduled by the service
        // itself.
        scheduler.cancel(REPORT_JOB);
        ServiceController<ReportEventJobService> controller = Robolectric.buildService(ReportEventJobService.class).create();
        // true from onStartJob means the work goes on after the call, hence the wait for the job
        // to finish.
        assertTrue(controller.get().onStartJob(DeviceHost.jobParameters(REPORT_JOB)));
        DeviceHost.await(() -> shadowOf(controller.get()).getIsJobFinished());
        controller.destroy();
    }
}
