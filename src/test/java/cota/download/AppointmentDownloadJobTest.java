package cota.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PersistableBundle;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 14: the Wi-Fi appointment job hands the download to CotaService only on Wi-Fi with battery and storage. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppointmentDownloadJobTest {
    @Test
    public void appointmentStartsTheDownloadOnlyOnWifiWithBatteryAndStorage() throws Exception {
        Catalogue catalogue = new Catalogue();
        Catalogues.carrier(catalogue, "HostTel", "460", "01").sim.clear();
        Application app = DownloadRun.boot(catalogue);
        ServiceController<CotaService> service = DownloadRun.query();
        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER).putValue("pref.wifi_appointment", 1);

        DownloadRun.setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        assertNull("not on mobile data", runJob(app));
        DownloadRun.setNetwork(app, ConnectivityManager.TYPE_WIFI);
        DownloadRun.setBattery(app, 15);
        assertNull("not below 20 % battery", runJob(app));
        DownloadRun.setBattery(app, 80);
        DeviceHost.setFreeStorage(0);
        assertNull("not without room for the package", runJob(app));
        DeviceHost.setFreeStorage(DownloadRun.GIB);
        Intent start = runJob(app);
        assertNotNull(start);
        assertTrue(start.getBooleanExtra("wifiappointmentdownload", false));
        assertEquals(0, DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER)
                .getValueOrDefault("pref.wifi_appointment", -1));

        DownloadRun.start(service, start);
        DownloadRun.await("installed", () -> DownloadHelper.getInstance().downloadStatus == 10);
    }

    /** Runs job 20200511 as the scheduler does; returns the download start it asked CotaService for. */
    private static Intent runJob(Application app) throws Exception {
        AppointmentDownloadJobService job = Robolectric.buildService(AppointmentDownloadJobService.class).create().get();
        job.onStartJob(new JobParameters(null, null, 20200511, new PersistableBundle(), null, null, 0,
                false, false, false, null, null, null));
        DownloadRun.await("job finished", () -> shadowOf(job).getIsJobFinished());
        return DownloadRun.startedService(app, "com.oplus.cota.COTA_START_DOWNLOAD");
    }
}
