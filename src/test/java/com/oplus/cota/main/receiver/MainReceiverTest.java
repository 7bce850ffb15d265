package com.oplus.cota.main.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import com.oplus.cota.main.service.CotaService;
import cota.AesStorageCipher;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Jobs 3 and 4: a SIM change and a set clock, as the system broadcasts them to MainReceiver. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainReceiverTest {
    @Test
    public void simChangeReachesQuery() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        CotaServer server = DeviceHost.server();
        SystemDelivery.insertSim(app, 0, "89860112345678901234");
        new MainReceiver().onReceive(app, new Intent("oplus.intent.action.COTA_SIM_STATE_CHANGED")
                .putExtra("mcc", "460").putExtra("mnc", "01").putExtra("slot", 0).putExtra("spn", "Host Mobile"));

        // The SIM is stored, its codes encrypted.
        assertEquals("460", AesStorageCipher.decryptData(DomainTypePrefUtil.simCache.prefs.getString("pref.sim1_mcc", "")));
        CotaService service = SystemDelivery.startCotaService(app);
        SystemDelivery.awaitQueries(service, server, 1);
    }

    @Test
    public void timeSetReachesQuery() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        CotaServer server = DeviceHost.server();
        new MainReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));

        CotaService service = SystemDelivery.startCotaService(app);
        SystemDelivery.awaitQueries(service, server, 1);
    }
}
