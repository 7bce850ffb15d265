package com.oplus.cota.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import com.oplus.cota.main.service.CotaService;
import cotaserver.CotaServer;
import java.time.Duration;
import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowUserManager;

/**
 * What the platform does between the app's components in these tests: it starts the service an
 * intent names, lets the clock run for the service's delayed messages, puts a SIM in a slot and
 * hands a job service its parameters.
 */
public final class SystemDelivery {
    private SystemDelivery() {
    }

    /** Starts CotaService with the next intent the app sent to startService, as the system does. */
    public static CotaService startCotaService(Application app) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service was started", intent);
        assertEquals(CotaService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(CotaService.class, intent).create().startCommand(0, 1).get();
    }

    /** Lets time pass on the service's thread, then waits for the server to have count queries. */
    public static void awaitQueries(CotaService service, CotaServer server, int count) throws InterruptedException {
        shadowOf(service.handlerLooper).idleFor(Duration.ofSeconds(6));
        long deadline = System.currentTimeMillis() + 20000;
        while (server.getQueries().size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("queries: " + server.getQueries().size(), server.getQueries().size() >= count);
    }

    /** The user is locked (true) or unlocked; callable before the app exists. */
    public static void setUserLocked(boolean locked) {
        // The unlock state is the user's, shared by every UserManager of the process.
        new ShadowUserManager().setUserUnlocked(!locked);
    }

    /** A SIM with this ICCID is active in the slot. */
    public static void insertSim(Context context, int slot, String iccId) {
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Collections.singletonList(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                        .setId(slot + 1).setSimSlotIndex(slot).setIccId(iccId).buildSubscriptionInfo()));
    }

    /** The parameters the job scheduler hands a job service for this job id. */
    public static JobParameters jobParameters(int jobId) throws ReflectiveOperationException {
        return JobParameters.class.getConstructor(android.os.IBinder.class, String.class, int.class,
                android.os.PersistableBundle.class, android.os.Bundle.class, android.content.ClipData.class, int.class,
                boolean.class, boolean.class, boolean.class, android.net.Uri[].class, String[].class, android.net.Network.class)
                .newInstance(null, null, jobId, new android.os.PersistableBundle(), new android.os.Bundle(), null, 0,
                        false, false, false, null, null, null);
    }
}
