/*
 * Feeds AlarmReceiver the alarm intent BootReceiver arms, on a booted device with a SIM, once with
 * a network and once without. With a network the receiver asks for CotaService, whose started
 * instance sends one query, and job 20211019 is not pending. Without a network it asks for no
 * service and schedules job 20211019 for FirstConnectNetOrWifiJobService to run on any network.
 */
package com.oplus.cota.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import com.oplus.cota.main.service.CotaService;
import com.oplus.cota.main.service.FirstConnectNetOrWifiJobService;
import cotaserver.Catalogue;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 6: the periodic alarm BootReceiver arms, as AlarmManager delivers it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlarmReceiverTest {
    private static Intent alarm() {
        // Both tests send this same intent: the alarm action with "from" set to BootReceiver.
        Intent intent = new Intent("oplus.cota.action.ALARM_RECEIVER");
        intent.putExtra("from", "BootReceiver");
        return intent;
    }

    @Test
    public void alarmWithNetworkAndSimStartsQuery() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        DeviceHost.insertSim();
        new AlarmReceiver().onReceive(app, alarm());

        // Starts the service the receiver asked for; the query is counted on that instance.
        CotaService service = DeviceHost.startRequestedService(app, CotaService.class);
        DeviceHost.awaitQueries(service, 1);
        // With a query under way, the first-connect job is not left pending.
        assertNull(app.getSystemService(JobScheduler.class).getPendingJob(20211019));
    }

    @Test
    public void alarmWithoutNetworkWaitsForFirstConnect() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        DeviceHost.insertSim();
        DeviceHost.setNetwork(DeviceHost.NO_NETWORK);
        new AlarmReceiver().onReceive(app, alarm());

        // No service request at all is made while offline.
        assertNull(shadowOf(app).getNextStartedService());
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(20211019);
        assertNotNull(job);
        assertEquals(FirstConnectNetOrWifiJobService.class.getName(), job.getService().getClassName());
        // NETWORK_TYPE_ANY lets the job run as soon as any connected network appears, mobile or
        // Wi-Fi.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
    }
}
