/*
 * Failure callback for one item of an image download, with a GUIDE instance (type 0) and an
 * APPOINTMENT instance (type 1). Type 0 logs the failure and posts the plain download-fail
 * notification; it does nothing when no current item is set. Every other type posts the fail
 * dialog and schedules an appointment job for the package, with the package name carried in the
 * job's extras.
 */
package cota.ui;

import android.content.Context;
import android.os.PersistableBundle;

import app.download.model.DownloadFileInfo;
import cota.CommonUtil;
import cota.CotaLog;
import cota.NotificationHelper;
import cota.download.DownloadAction;
import cota.download.DownloadThread;

public final class ItemDownloadFailReporter implements DownloadAction {

    public static final ItemDownloadFailReporter GUIDE = new ItemDownloadFailReporter(0);

    public static final ItemDownloadFailReporter APPOINTMENT = new ItemDownloadFailReporter(1);

    public final int type;

    public ItemDownloadFailReporter(int type) {
        this.type = type;
    }

    @Override
    public void onResult(DownloadThread thread) {
        // Any type other than 0 goes to the default branch.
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

                NotificationHelper.getInstance(c).notifyPacDownloadFail(itemName);
                break;
            }
            default: {
                DownloadFileInfo info = thread.currentItem;
                String packageName = info.name;
                Context context = thread.context;

                String tag = "AppointmentDownloadJobService";
                CotaLog.logError(tag, "onItemDownloadFail: " + packageName);

                NotificationHelper.getInstance(context).notifyPacFailDialog(packageName);

                // The job carries the package name under the "packageName" key, and its id comes
                // from getJobIdForPackage for that name.
                PersistableBundle bundle = new PersistableBundle();
                bundle.putString("packageName", packageName);
                CommonUtil.scheduleAppointmentJob(context, CommonUtil.getJobIdForPackage(packageName), bundle);
                break;
            }
        }
    }
}
