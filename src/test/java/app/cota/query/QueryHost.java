package app.cota.query;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cotaserver.Catalogue;
import host.DeviceHost;

/** The device the query and feedback tests start from. */
public final class QueryHost {
    private QueryHost() {
    }

    /**
     * Boots with the catalogue and a SIM (mcc 460, mnc 01) in slot 0 that the device reports to
     * MainReceiver, which stores it; the query it asks CotaService for is left to the test.
     */
    public static Application bootWithSim(Catalogue catalogue) throws Exception {
        Application app = DeviceHost.boot(catalogue);
        DeviceHost.insertSim();
        DeviceHost.sendSimStateChanged(app, "460", "01");
        shadowOf(app).clearStartedServices();
        return app;
    }
}
