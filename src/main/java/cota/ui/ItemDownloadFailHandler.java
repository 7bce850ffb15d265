/*
 * Failure callback for one item of an image download, with a GUIDE instance (type 0) and an
 * APPOINTMENT instance (type 1). onResult reads the failing item and the context from the
 * DownloadThread and chooses between two outcomes. One is a retry path that posts the fail dialog
 * and schedules a job for the package; the other is a plain download-fail notice. A null current
 * item ends the call with no action.
 */
package cota.ui;

import android.content.Context;
import android.net.ConnectivityManager;

import app.download.model.DownloadFileInfo;
import cota.CommonUtil;
import cota.CotaLog;
import cota.NotificationHelper;
import cota.download.DownloadAction;
import cota.download.DownloadThread;

public final class ItemDownloadFailHandler implements DownloadAction {

    public static final ItemDownloadFailHandler GUIDE = new ItemDownloadFailHandler(0);

    public static final ItemDownloadFailHandler APPOINTMENT = new ItemDownloadFailHandler(1);

    public final int type;

    public ItemDownloadFailHandler(int type) {
        this.type = type;
    }

    @Override
    public void onResult(DownloadThread thread) {
        // Any type other than 0 takes the default branch, so APPOINTMENT shares it with any other
        // value.
        switch (type) {
            case 0: {
                final DownloadFileInfo info = thread.currentItem;
                if (info == null) {
                    return;
                }
                final String itemName = info.name;
                final Context c = thread.context;

                final String tag = "GuideActivity";
                CotaLog.logError(tag, "onItemDownloadFail: " + itemName + ", info=" + info);

                // A retry is offered only for a Wi-Fi failure after some bytes arrived. For
                // example, Wi-Fi with downloadedSize 0, or a non-Wi-Fi network with any size, gets
                // the plain fail notice.
                if (thread.networkType == ConnectivityManager.TYPE_WIFI
                        && info.downloadedSize != 0) {
                    CotaLog.logDebug(tag, "downloading with wifi, but failed.");

                    NotificationHelper.getInstance(c).notifyPacFailDialog(itemName);
                    CommonUtil.scheduleJobForPackage(c, itemName);
                } else {
                    CotaLog.logDebug(tag, "other reason fail.");

                    NotificationHelper.getInstance(c).notifyPacDownloadFail(itemName);
                }
                break;
            }
            default: {
                DownloadFileInfo info = thread.currentItem;
                if (info == null) {
                    return;
                }
                Context context = thread.context;
                String packageName = info.name;

                String tag = "AppointmentDownloadJobService";
                CotaLog.logError(tag, "onItemDownloadFail: " + packageName);

                // Unlike type 0, the network type is not checked here: any nonzero downloadedSize
                // leads to the retry path.
                if (info.downloadedSize != 0) {
                    NotificationHelper.getInstance(context).notifyPacFailDialog(packageName);
                    CommonUtil.scheduleJobForPackage(context, packageName);
                } else {
                    NotificationHelper.getInstance(context).notifyPacDownloadFail(packageName);
                }
                break;
            }
        }
    }
}
