/*
 * Handles the guide's Wi-Fi dialog button by either deferring or starting the download, depending
 * on battery level. With a low battery it clears the PAC domain's "triggered_has_pac" flag and
 * posts the has-update notification instead of downloading. Otherwise it starts image downloads
 * with ServiceDownloadFailHandler.GUIDE as the failure handler. Both paths dismiss the dialog and
 * finish the activity, so the guide is closed after every click.
 */
package cota.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;

import com.oplus.cota.main.activity.GuideActivity;

import app.sim.DownloadType;
import cota.CommonUtil;
import cota.DomainTypePrefUtil;
import cota.NotificationHelper;
import cota.download.DownloadAction;
import cota.download.DownloadHelper;

public final class GuideWifiDialogClickListener implements DialogInterface.OnClickListener {
    public final GuideActivity activity;
    public final Context context;

    public GuideWifiDialogClickListener(GuideActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (CommonUtil.isBatteryLow(context)) {
            DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).putValue("triggered_has_pac", Boolean.FALSE);
            NotificationHelper.getInstance(activity.getApplicationContext()).notifyPacHasUpdate();
            dialog.dismiss();
            activity.finishWithResult();
        } else {
            // begin download.
            SparseArray<DownloadAction> actionHandlers = new SparseArray<>();
            actionHandlers.put(2, ServiceDownloadFailHandler.GUIDE);
            DownloadHelper.getInstance().startImageDownloads(activity.getApplicationContext(),
                    2, actionHandlers);
            dialog.dismiss();
            activity.finishWithResult();
        }
    }
}
