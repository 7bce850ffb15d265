package app.trigger;

import cota.CotaLog;

/**
 * Posted once, one minute after the first successful query. From then on a time change queries
 * again (see TriggerHelper.TriggerTask.needsSearch).
 */
public final class TriggerRunnable implements Runnable {
    public static final Runnable runnable = new TriggerRunnable();

    private TriggerRunnable() {
    }

    @Override
    public void run() {
        TriggerHelper.TriggerState.settled.set(true);
        CotaLog.logDebug("TriggerHelper", "first query settled, time changes query again");
    }
}
