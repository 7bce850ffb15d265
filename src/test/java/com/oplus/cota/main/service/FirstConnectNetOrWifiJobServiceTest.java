/*
 * Calls onStartJob for job 20211019 on a directly built service. With a network the job finishes
 * at once and asks for CotaService with START_SERVICE, queryUpdate true and "from" set to
 * networkChanged. Without a network the job stays unfinished and asks for nothing; job 20211019 is
 * pending again only once the service is destroyed.
 */
package com.oplus.cota.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import cotaserver.Catalogue;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 15: the first-connect job 20211019, as the job scheduler runs it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirstConnectNetOrWifiJobServiceTest {
    @Test
    public void withNetworkAsksForQuery() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        FirstConnectNetOrWifiJobService service = Robolectric.buildService(FirstConnectNetOrWifiJobService.class).create().get();
        service.onStartJob(DeviceHost.jobParameters(20211019));

        // The job is finished within onStartJob itself, with no wait.
        assertTrue(shadowOf(service).getIsJobFinished());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.oplus.cota.START_SERVICE", intent.getAction());
        assertEquals(CotaService.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("queryUpdate", false));
        assertEquals("networkChanged", intent.getStringExtra("from"));
    }

    @Test
    public void withoutNetworkRunsAgainAfterItEnds() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        DeviceHost.setNetwork(DeviceHost.NO_NETWORK);
        ServiceController<FirstConnectNetOrWifiJobService> controller = Robolectric.buildService(FirstConnectNetOrWifiJobService.class).create();
        controller.get().onStartJob(DeviceHost.jobParameters(20211019));

        assertFalse(shadowOf(controller.get()).getIsJobFinished());
        assertNull(shadowOf(app).getNextStartedService());
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Nothing is rescheduled while the job runs; destroying the service puts job 20211019 back
        // on the schedule.
        assertNull(jobs.getPendingJob(20211019));
        controller.destroy();
        assertNotNull(jobs.getPendingJob(20211019));
    }
}
