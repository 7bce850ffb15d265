/*
 * TimerTask that logs an intercept timeout and closes the guide activity. run executes on the
 * Timer's thread, so finishWithResult is called from there.
 */
package cota.ui;

import com.oplus.cota.main.activity.GuideActivity;

import java.util.TimerTask;

import cota.CotaLog;

public final class InterceptTimeoutTask extends TimerTask {
    public final GuideActivity activity;

    public InterceptTimeoutTask(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String tag = "GuideActivity";
        CotaLog.logDebug(tag, "intercept timeout.");

        activity.finishWithResult();
    }
}
