/*
 * Handles a finished full icon download by flagging a pending PAC update and, when allowed,
 * posting the update notification.
 */
package cota.download;

import android.content.Context;

import cota.CommonUtil;
import cota.CotaLog;
import cota.NotificationHelper;

public final class AllIconsDownloadListener implements DownloadAction {
    @Override
    public final void onResult(DownloadThread thread) {
        CotaLog.logDebug("DownloadHelper", "app icon all download.");
        Context context = thread.context;
        CommonUtil.setHasPendingPac(true);
        // The pending flag is set regardless; notifying needs both a provisioned device and no
        // skip flag.
        if (CommonUtil.isDeviceProvisioned(context) && !CommonUtil.shouldSkipNotification()) {
            NotificationHelper.getInstance(context).notifyPacHasUpdate();
        }
    }
}
