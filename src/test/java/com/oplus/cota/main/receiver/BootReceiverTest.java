package com.oplus.cota.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.SystemClock;
import com.oplus.cota.main.service.CotaService;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 5 and 3: a SIM change while the user is locked, then the boot broadcast after unlock. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BootReceiverTest {
    @Test
    public void bootReArmsAlarmAndReplaysSimChangeDeferredWhileLocked() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "HostCarrier", "460", "01");
        DeviceHost.setUserLocked(true);
        Application app = DeviceHost.boot(catalogue);
        DeviceHost.insertSim();
        DeviceHost.sendSimStateChanged(app, "460", "01");
        // Deferred: no query is asked for while the user is locked.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue((Long) DomainTypePrefUtil.simCache.getFieldValue("pref.query_refuse_time", 0L) > 0);

        DeviceHost.setUserLocked(false);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The periodic query alarm: AlarmReceiver, repeating every default cycle of 24 h +- 12 h.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        long interval = alarm.getIntervalMs();
        assertEquals(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), interval);
        assertTrue(interval >= 12 * 3600000L && interval <= 36 * 3600000L);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertNotNull(jobs.getPendingJob(20211019));

        // The deferred SIM change is replayed once.
        CotaService service = DeviceHost.startRequestedService(app, CotaService.class);
        assertEquals(0L, DomainTypePrefUtil.simCache.getFieldValue("pref.query_refuse_time", -1L));
        DeviceHost.awaitQueries(service, 1);
        // The query found a package: the first-connect job is no longer needed.
        shadowOf(service.handlerLooper).idle();
        assertNull(jobs.getPendingJob(20211019));
    }
}
