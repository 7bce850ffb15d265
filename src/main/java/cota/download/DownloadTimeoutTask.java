package cota.download;

import java.util.TimerTask;

import cota.CommonUtil;
import cota.CotaLog;
import cota.StatisticsReporter;

/**
 * Mount deadline of one downloaded package image (DownloadThread schedules it for domain 2 with
 * CommonUtil.getTotalTimeout()). The install observer cancels it through
 * DownloadHelper.cancelPackageTimer once the mount answers; when it fires instead, the package is
 * handled like a failed mount: install-apk event with status 2, one more failure on the thread,
 * the failure notification and the downloaded files removed.
 */
public final class DownloadTimeoutTask extends TimerTask {
    public final DownloadThread thread;
    public final String imageName;

    public DownloadTimeoutTask(DownloadThread thread, String imageName) {
        this.thread = thread;
        this.imageName = imageName;
    }

    @Override
    public final void run() {
        CotaLog.logDebug("DownloadHelper", "mount time out: " + imageName);
        // The image is named after its package
        StatisticsReporter.sendInstallApkEvent(thread.context, CommonUtil.getSilentDownloadMode(), 0, imageName, "", 0L, 2);
        thread.failedCount++;
        DownloadHelper helper = DownloadHelper.getInstance();
        helper.cancelPackageTimer(imageName, thread);
        helper.notifyInstallFailure(thread.context, imageName);
        CommonUtil.deleteDownloadedFiles(imageName);
    }
}
