package cota.ui;

import com.oplus.cota.main.activity.DownloadActivity;

/**
 * Posted to call refreshUi() on the download activity.
 */
public final class ActivityRefreshRunnable implements Runnable {
    public final DownloadActivity activity;

    public ActivityRefreshRunnable(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshUi();
    }
}
