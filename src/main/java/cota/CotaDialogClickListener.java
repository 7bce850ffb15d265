/*
 * Handles taps on a three-item choice dialog for one package. Item 0 allows cellular downloading
 * and starts the package image download with failure and icon-result handlers. Item 1 schedules an
 * appointment job and posts a notification. Item 2 deletes the package's downloaded files. Each
 * handled item dismisses the dialog.
 */
package cota;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PersistableBundle;
import android.util.SparseArray;

import cota.download.DownloadHelper;
import cota.download.IconResultHandler;
import cota.ui.ServiceDownloadFailHandler;

public final class CotaDialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String packageName;

    public CotaDialogClickListener(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = this.packageName;
        Context context = this.context;
        // The which value is the list item index. Any other value, such as the negative
        // DialogInterface button constants, matches no case and leaves the dialog open.
        switch (which) {
            case 0:
                DownloadHelper.getInstance().setDomainAllowDownloadWithCellular(true, 2);
                SparseArray handlerArray = new SparseArray<>();
                handlerArray.put(2, ServiceDownloadFailHandler.DIALOG);
                handlerArray.put(0, new IconResultHandler(packageName, 1));
                DownloadHelper.getInstance().startPackageImageDownload(context, packageName, handlerArray);
                dialog.dismiss();
                break;
            case 1:
                CotaLog.logDebug("CotaDialogHelper", "wlan appointment click");
                PersistableBundle dataBundle = new PersistableBundle();
                dataBundle.putString("packageName", packageName);
                // The job id is hashCode modulo 1000, which keeps the sign: a hash of 123456 gives
                // 456 and one of -123456 gives -456.
                CommonUtil.scheduleAppointmentJob(context, packageName.hashCode() % 1000, dataBundle);
                NotificationHelper.getInstance(context).notifyPacWifiAppointment(true);
                dialog.dismiss();
                break;
            case 2:
                CommonUtil.deleteDownloadedFiles(packageName);
                dialog.dismiss();
                break;
        }
    }
}
