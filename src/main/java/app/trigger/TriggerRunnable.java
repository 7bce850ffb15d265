package app.trigger;

import cota.CotaLog;

/**
 * Posted once, one minute after the first successful query (TriggerHelper.TriggerState.started
 * keeps it from being posted again). Nothing in the app waits on it, so it only logs.
 */
public final class TriggerRunnable implements Runnable {
    public static final Runnable runnable = new TriggerRunnable();

    private TriggerRunnable() {
    }

    @Override
    public void run() {
        CotaLog.logDebug("TriggerHelper", "one minute since the first successful query");
    }
}
