/*
 * Checks that the appointment job hands a download to CotaService only when every condition holds,
 * with the appointment flag set in the carrier preferences. runJob builds a fresh job service,
 * starts it with job id 20200511, and waits until the job reports finished. It then returns the
 * COTA_START_DOWNLOAD intent the job started, or null. The test lifts one block at a time: mobile
 * data, then low battery, then no free storage. Finally it starts the service with the returned
 * intent and waits for the download helper to reach status 10.
 */
package cota.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import app.sim.DownloadType;
import com.oplus.cota.main.service.AppointmentDownloadJobService;
import com.oplus.cota.main.service.CotaService;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 14: the Wi-Fi appointment job hands the download to CotaService only on Wi-Fi with battery and storage. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppointmentDownloadJobTest {
    @Test
    public void appointmentStartsTheDownloadOnlyOnWifiWithBatteryAndStorage() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "HostTel", "460", "01").sim.clear();
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        DownloadRun.query();
        // Set to 1 here; the successful run resets it to 0, which is checked once the start is
        // returned.
        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER).putValue("pref.wifi_appointment", 1);

        DeviceHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertNull("not on mobile data", runJob(app));
        DeviceHost.setNetwork(ConnectivityManager.TYPE_WIFI);
        DeviceHost.setBattery(15);
        // 15 % lies below the 20 % threshold named in the message; the 80 % set next is above it.
        assertNull("not below 20 % battery", runJob(app));
        DeviceHost.setBattery(80);
        DeviceHost.setFreeStorage(0);
        assertNull("not without room for the package", runJob(app));
        DeviceHost.setFreeStorage(DeviceHost.GIB);
        Intent start = runJob(app);
        assertNotNull(start);
        assertTrue(start.getBooleanExtra("wifiappointmentdownload", false));
        assertEquals(0, DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER)
                .getValueIfPresent("pref.wifi_appointment", -1));

        DeviceHost.startService(CotaService.class, start);
        // The intent from the job, marked as an appointment download, is what drives the download
        // to its final status here.
        DeviceHost.await(() -> DownloadHelper.getInstance().downloadStatus == 10);
    }

    /** Runs job 20200511 as the scheduler does; returns the download start it asked CotaService for. */
    private static Intent runJob(Application app) throws Exception {
        AppointmentDownloadJobService job = Robolectric.buildService(AppointmentDownloadJobService.class).create().get();
        job.onStartJob(DeviceHost.jobParameters(20200511));
        DeviceHost.await(() -> shadowOf(job).getIsJobFinished());
        return DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_START_DOWNLOAD");
    }
}
