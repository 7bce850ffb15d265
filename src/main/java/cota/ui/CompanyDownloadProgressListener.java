/*
 * Relays download callbacks for the company download screen to its activity. Each callback hands
 * its work to runOnUiThread, so the progress bar and refreshUi are touched only on the UI thread,
 * whichever thread fires the callback. onProgress moves the bar to the given percent. The mount,
 * install-start, download-end and download-start events all rebuild the screen through refreshUi,
 * and each callback returns true.
 */
package cota.ui;

import com.oplus.cota.main.activity.CompanyDownloadActivity;

import cota.download.DownloadHelper;

public final class CompanyDownloadProgressListener implements DownloadHelper.DownloadListener {

    public final CompanyDownloadActivity activity;

    public CompanyDownloadProgressListener(CompanyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onProgress(final int percent) {
        // runOnUiThread runs the runnable at once when already on the UI thread and queues it
        // otherwise, so the bar may change after this method has returned.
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
