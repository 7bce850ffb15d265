package cota.ui;

import com.oplus.cota.main.activity.GuideActivity;

import java.util.TimerTask;

import cota.CotaLog;

public final class GuideTimeoutTask extends TimerTask {
    public final GuideActivity activity;

    public GuideTimeoutTask(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's own thread, so finishWithResult is called from that
        // thread.
        CotaLog.logDebug("GuideActivity", "timeout, close intercept activity.");
        activity.finishWithResult();
    }
}
