/*
 * Failure callback for one item of an image download, with four instances chosen by type: GUIDE
 * (0), SERVICE (1), PAC_SERVICE (2) and DIALOG (3). Each reads the failing item's name and the
 * context from the DownloadThread. GUIDE offers a retry only for a Wi-Fi failure after partial
 * data. SERVICE and PAC_SERVICE post the fail dialog and schedule an appointment job for the
 * package. DIALOG, and any other type, posts only the plain download-fail notice.
 */
package cota.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PersistableBundle;

import app.download.model.DownloadFileInfo;
import cota.CommonUtil;
import cota.CotaLog;
import cota.NotificationHelper;
import cota.download.DownloadAction;
import cota.download.DownloadThread;

public final class ServiceDownloadFailHandler implements DownloadAction {

    public static final ServiceDownloadFailHandler GUIDE = new ServiceDownloadFailHandler(0);

    public static final ServiceDownloadFailHandler SERVICE = new ServiceDownloadFailHandler(1);

    public static final ServiceDownloadFailHandler PAC_SERVICE = new ServiceDownloadFailHandler(2);

    public static final ServiceDownloadFailHandler DIALOG = new ServiceDownloadFailHandler(3);

    public final int type;

    public ServiceDownloadFailHandler(int type) {
        this.type = type;
    }


    @Override
    public void onResult(DownloadThread thread) {
        switch (type) {
            // In this branch, a missing current item ends the call with no notification.
            case 0: {
                final DownloadFileInfo info = thread.currentItem;
                if (info == null) {
                    return;
                }
                final Context c = thread.context;
                final String itemName = info.name;

                final String tag = "GuideActivity";
                CotaLog.logError(tag, "onItemDownloadFail: " + itemName);

                // Both conditions must hold. For example, Wi-Fi with downloadedSize 1024 gets the
                // fail dialog plus a package job, while Wi-Fi with 0 bytes, or any non-Wi-Fi
                // failure, gets the plain fail notice.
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
            // SERVICE and PAC_SERVICE differ only in their log text. Both schedule a job whose id
            // comes from getJobIdForPackage, with the package name in the extras under
            // "packageName".
            case 1: {
                String packageName = thread.currentItem.name;
                Context context = thread.context;

                String tag = "CotaService";
                CotaLog.logDebug(tag, "onItemDownloadFail:" + packageName);

                NotificationHelper.getInstance(context).notifyPacFailDialog(packageName);

                PersistableBundle bundle = new PersistableBundle();
                bundle.putString("packageName", packageName);
                CommonUtil.scheduleAppointmentJob(context, CommonUtil.getJobIdForPackage(packageName), bundle);
                break;
            }
            case 2: {
                String packageName = thread.currentItem.name;
                Context context = thread.context;

                String tag = "CotaService";
                CotaLog.logDebug(tag, "one pac download fail: " + packageName);

                NotificationHelper.getInstance(context).notifyPacFailDialog(packageName);

                PersistableBundle bundle = new PersistableBundle();
                bundle.putString("packageName", packageName);
                CommonUtil.scheduleAppointmentJob(context, CommonUtil.getJobIdForPackage(packageName), bundle);
                break;
            }
            // Type 3 and any unknown type land here and post only the plain notice, with no job
            // scheduled.
            default: {
                String packageName = thread.currentItem.name;
                Context context = thread.context;

                String tag = "CotaDialogHelper";
                CotaLog.logDebug(tag, "onItemDownloadFail:" + packageName);

                NotificationHelper.getInstance(context).notifyPacDownloadFail(packageName);
                break;
            }
        }
    }
}
