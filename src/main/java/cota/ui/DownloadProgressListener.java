/*
 * Relays download callbacks for the regular download screen to its activity. Each callback posts
 * its work through runOnUiThread, so the progress bar and refreshUi run on the UI thread,
 * whichever thread reports. onProgress sets the bar to the given percent. The mount,
 * install-start, download-end and download-start events all call refreshUi, and each callback
 * returns true.
 */
package cota.ui;

import com.oplus.cota.main.activity.DownloadActivity;

import cota.download.DownloadHelper;

public final class DownloadProgressListener implements DownloadHelper.DownloadListener {

    public final DownloadActivity activity;

    public DownloadProgressListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onProgress(final int percent) {
        // The captured percent is final so the posted runnable can read it, and the update may
        // land after this method has returned.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.progressBar.setProgress(percent);
            }
        });
        return true;
    }

    @Override
    public boolean onMounted() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.refreshUi();
            }
        });
        return true;
    }

    @Override
    public boolean onInstallStart() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.refreshUi();
            }
        });
        return true;
    }

    @Override
    public boolean onDownloadEnd() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.refreshUi();
            }
        });
        return true;
    }

    @Override
    public boolean onDownloadStart() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.refreshUi();
            }
        });
        return true;
    }

    @Override
    public void onListenerAdded() {

    }
}
