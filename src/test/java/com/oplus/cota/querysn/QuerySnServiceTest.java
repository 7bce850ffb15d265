/*
 * Starts QuerySnService with screen and battery serials, a token and a PCBA value, then reads the
 * result Bundle the service hands to OplusUsageManager's private lastSnQueryResult field. runCheck
 * clears that field first, waits until it is set, then advances the main looper five seconds and
 * expects the service to have stopped itself. The cases cover per-part verdicts with result 0, an
 * unsupported project (-4), an HTTP 500 (-2) and an unreachable host (-2).
 */
package com.oplus.cota.querysn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.OplusUsageManager;
import android.provider.Settings;

import app.util.CompatUtils;
import com.alibaba.fastjson.JSONObject;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import host.DeviceHost;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 18: the serial-number check posts the device's parts and reports the server's verdict. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuerySnServiceTest {
    private static Intent check() {
        // Every check sends these four extras; only the catalogue and the server differ between
        // cases.
        return new Intent().putExtra("screen_sn", "SCR-100").putExtra("battery_sn", "BAT-200")
                .putExtra("token", "tok-1").putExtra("pcba", "PCBA-9");
    }

    /**
     * Starts the service as the system does, waits for the result the framework is given, and lets
     * the clock reach the check's deadline, where the service stops.
     */
    private static Bundle runCheck(Intent intent) throws Exception {
        Field last = OplusUsageManager.class.getDeclaredField("lastSnQueryResult");
        last.setAccessible(true);
        // Clearing the field first makes the wait below see this run's result, not one left by an
        // earlier run.
        last.set(OplusUsageManager.getOplusUsageManager(), null);
        QuerySnService service = DeviceHost.startService(QuerySnService.class, intent);
        DeviceHost.await(() -> {
            try {
                return last.get(OplusUsageManager.getOplusUsageManager()) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // Five seconds of main-looper time reaches the check's deadline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(service).isStoppedBySelf());
        return (Bundle) last.get(OplusUsageManager.getOplusUsageManager());
    }

    @Test
    public void checkPostsThePartsAndReportsEachVerdict() throws Exception {
        // The catalogue knows only "SCR-100", the screen serial sent. The battery serial "BAT-200"
        // is unknown, so the expected verdicts are 0 for the screen and 1 for the battery.
        Catalogue catalogue = new Catalogue().addSerial(0, "SCR-100");
        DeviceHost.boot(catalogue);
        CotaServer server = DeviceHost.server();

        Bundle result = runCheck(check());

        assertEquals(1, server.getSnChecks().size());
        JSONObject sent = server.getSnChecks().get(0);
        // Two parts are sent: screen and battery.
        assertEquals(2, sent.getJSONObject("request").getIntValue("componentNum"));
        assertEquals("tok-1", sent.getString("token"));
        assertEquals("PCBA-9", sent.getString("pcba"));
        assertEquals(0, result.getInt("result"));
        assertEquals("known screen", 0, result.getInt("screen_sn"));
        assertEquals("unknown battery", 1, result.getInt("battery_sn"));
    }

    @Test
    public void unsupportedProjectAndServerErrorAreReported() throws Exception {
        Catalogue catalogue = new Catalogue();
        // The only supported project is "another-project", so the check is expected to end with
        // -4.
        catalogue.snProjects = Collections.singleton("another-project");
        DeviceHost.boot(catalogue);
        CotaServer server = DeviceHost.server();

        assertEquals(-4, runCheck(check()).getInt("result"));

        // Cleared in finally so the 500 does not reach later runs.
        server.setHttpStatus("/deviceDetection/verifyComponent", 500);
        try {
            assertEquals(-2, runCheck(check()).getInt("result"));
        } finally {
            server.setHttpStatus("/deviceDetection/verifyComponent", null);
        }
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        DeviceHost.boot(new Catalogue());
        int closedPort;
        // Binding port 0 gets a free port; the socket closes when the try block ends, leaving that
        // port without a listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the host URL setting at the closed loopback port.
        Settings.Global.putString(null, CompatUtils.HOST_URL_SETTING, "https://127.0.0.1:" + closedPort);

        // An unreachable host reports the same -2 as the HTTP 500.
        assertEquals(-2, runCheck(check()).getInt("result"));
    }
}
