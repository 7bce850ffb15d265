package app.init;

import com.oplus.cota.CotaApplication;

import cota.CotaLog;
import cota.NotificationHelper;
import cota.download.DownloadHelper;

/**
 * The first download listener, registered by CotaApplication. Events go to the newest listener
 * first and stop at the first that returns true, and every screen listener returns true, so this
 * one sees only the events no open screen took: a download running in the background. It keeps
 * the downloading notification up to date and removes it once the download is over.
 */
public final class BackgroundDownloadListener implements DownloadHelper.DownloadListener {
    public final CotaApplication application;

    public BackgroundDownloadListener(CotaApplication application) {
        this.application = application;
    }

    @Override
    public boolean onProgress(int percent) {
        NotificationHelper.getInstance(this.application).updateDownloadingNotification(percent);
        return true;
    }

    @Override
    public boolean onMounted() {
        // Downloaded and handed over for mounting: the progress notification is done.
        NotificationHelper.getInstance(this.application).cancelDownloadingNotification();
        return true;
    }

    @Override
    public boolean onInstallStart() {
        NotificationHelper.getInstance(this.application).cancelDownloadingNotification();
        return true;
    }

    @Override
    public boolean onDownloadEnd() {
        // Failed or interrupted with no screen open.
        CotaLog.logDebug("InitTask", "download ended in background, status=" + DownloadHelper.getInstance().downloadStatus);
        NotificationHelper.getInstance(this.application).cancelDownloadingNotification();
        return true;
    }

    @Override
    public boolean onDownloadStart() {
        // The notification appears with the first progress event.
        return false;
    }

    @Override
    public void onListenerAdded() {
    }
}
