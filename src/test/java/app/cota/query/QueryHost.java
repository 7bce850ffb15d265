package app.cota.query;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.oplus.cota.main.receiver.MainReceiver;
import com.oplus.cota.main.receiver.SystemDelivery;
import com.oplus.cota.main.service.CotaService;
import cotaserver.Catalogue;
import host.DeviceHost;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The device steps the query, feedback and upload tests share, and waits for the app's threads. */
public final class QueryHost {
    public static final String ICCID = "89860112345678901234";

    private QueryHost() {
    }

    /**
     * Boots with the catalogue and reports a SIM (mcc 460, mnc 01) in slot 0 to MainReceiver, which
     * stores it; the query it asks CotaService for is left to the test.
     */
    public static Application bootWithSim(Catalogue catalogue) throws Exception {
        Application app = DeviceHost.boot(catalogue);
        SystemDelivery.insertSim(app, 0, ICCID);
        new MainReceiver().onReceive(app, simChanged());
        shadowOf(app).clearStartedServices();
        return app;
    }

    public static Intent simChanged() {
        return new Intent("oplus.intent.action.COTA_SIM_STATE_CHANGED")
                .putExtra("slot", 0).putExtra("mcc", "460").putExtra("mnc", "01").putExtra("spn", "Carrier A");
    }

    /** Waits for a background thread's effect, letting the main looper run meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits while the query runs on CotaService's thread for the app to start a service with this
     * action; services started with other actions on the way are passed over.
     */
    static void awaitStartedService(Application app, String action) throws InterruptedException {
        await(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (action.equals(intent.getAction())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Runs CotaService's START_SERVICE with queryUpdate, as the periodic alarm asks for a query. */
    static void requestQuery(CotaService service) {
        service.onStartCommand(new Intent(service, CotaService.class).setAction("com.oplus.cota.START_SERVICE")
                .putExtra("queryUpdate", true), 0, 1);
        shadowOf(service.handlerLooper).idleFor(Duration.ofSeconds(6));
    }
}
