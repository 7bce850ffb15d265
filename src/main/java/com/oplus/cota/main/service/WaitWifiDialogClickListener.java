/*
 * Handles a click on the wait-for-Wi-Fi dialog with the same steps as the download dialog
 * listener, with two differences. The download may also start on mobile data when CotaInfo allows
 * free download. On mobile data without Wi-Fi, the download screen gets a flag when download is
 * forced but not free. This listener always opens the regular download screen.
 */
package com.oplus.cota.main.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.oplus.cota.main.activity.DownloadActivity;

import cota.CommonUtil;
import cota.CotaInfoUtil;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.StatisticsReporter;

import cota.download.DownloadHelper;

import app.sim.DownloadType;

public final class WaitWifiDialogClickListener implements DialogInterface.OnClickListener {

    public final CotaService service;

    public final Context context;

    public WaitWifiDialogClickListener(final CotaService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(CommonUtil.hasNewVersion(service.context)){
            DownloadHelper.getInstance().resetDownloadProgress();
        }
        //下载状态
        DownloadHelper.getInstance().downloadStatus = 1;

        CotaInfoUtil.CotaInfo info = CotaInfoUtil.getInfoByType(CotaValueController.getInstance().currentType.code);

        // Example: on mobile data with freeDownload true, 50% battery and enough storage, the
        // download starts; with freeDownload false it does not.
        if ((!CommonUtil.isMobileNetwork(service.context)||(!CommonUtil.isInfoEmpty(info) && info.freeDownload))
                && (20 <= CommonUtil.getBatteryLevel(service.context))
                && (CommonUtil.getAvailableStorage() > CommonUtil.getDownloadSize())) {
            service.startDownloadTask();
        }

        Intent newIntent = new Intent();
        if(!CommonUtil.isWifiNetwork(service.context) && CommonUtil.isMobileNetwork(service.context)){
            // The extra is added only when CotaInfo exists, forceDownload is true and freeDownload
            // is false, on mobile data without Wi-Fi.
            if(!CommonUtil.isInfoEmpty(info) && info.forceDownload && !info.freeDownload) {
                newIntent.putExtra("resultWaitWifiDialog",true);
            }
        }
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        newIntent.setClass(context, DownloadActivity.class);
        context.startActivity(newIntent);

        if(service.handler.hasMessages(100)) {
            // Removes any pending message 100 so that the service handler does not act on it after
            // the click.
            service.handler.removeMessages(100);
        }

        //取消更新及跳过POM数量清零
        DownloadType domainType = CotaValueController.getInstance().currentType;
        // The cancel-update count is reset only for the current domain, before the click is
        // reported.
        DomainTypePrefUtil.domainPrefValueMap.get(domainType).putValue("pref.cancel_update_times",0);
        CommonUtil.isPomSkipCleared(service.context);
        StatisticsReporter.sendTimesClickUpdate(service.context, "click_from_dialog");
    }
}
