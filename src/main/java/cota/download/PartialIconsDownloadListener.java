/*
 * Handles a partially finished icon download just like a full one: it marks the PAC update as
 * pending and may notify.
 */
package cota.download;

import android.content.Context;

import cota.CommonUtil;
import cota.CotaLog;
import cota.NotificationHelper;

public final class PartialIconsDownloadListener implements DownloadAction {
    @Override
    public final void onResult(DownloadThread thread) {
        CotaLog.logDebug("DownloadHelper", "app icon partial download.");
        Context context = thread.context;
        CommonUtil.setHasPendingPac(true);
        // The notification is shown only on a provisioned device when skipping is off; the flag
        // above is always set.
        if (CommonUtil.isDeviceProvisioned(context) && !CommonUtil.shouldSkipNotification()) {
            NotificationHelper.getInstance(context).notifyPacHasUpdate();
        }
    }
}
