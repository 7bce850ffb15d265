/*
 * Sends ACTION_TIME_CHANGED straight to MainReceiver on a freshly booted device, then starts the
 * CotaService the receiver asked for and waits until that service has sent one query to the
 * server.
 */
package com.oplus.cota.main.receiver;

import android.app.Application;
import android.content.Intent;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 4: a set clock, as the system broadcasts it to MainReceiver (job 3's SIM change: QueryTest). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainReceiverTest {
    @Test
    public void timeSetReachesQuery() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        new MainReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));

        CotaService service = DeviceHost.startRequestedService(app, CotaService.class);
        DeviceHost.awaitQueries(service, 1);
    }
}
