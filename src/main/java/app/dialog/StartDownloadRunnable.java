package app.dialog;

import com.oplus.cota.main.service.CotaService;

import cota.download.DownloadHelper;

/**
 * Runs the carrier/company package download on its own thread (CotaService message 400 starts it
 * after setting the status to 2). startDownload blocks until the download ends, so it must not run
 * on the service handler thread.
 */
public final class StartDownloadRunnable implements Runnable {
    public final CotaService service;

    public StartDownloadRunnable(CotaService service) {
        this.service = service;
    }

    @Override
    public void run() {
        DownloadHelper.getInstance().startDownload(this.service.context);
    }
}
