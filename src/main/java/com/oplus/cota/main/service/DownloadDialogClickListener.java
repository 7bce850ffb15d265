/*
 * Handles a click on the download dialog. It resets progress when a new version exists and sets
 * download status 1. The download starts only off mobile data, with at least 20% battery and more
 * free storage than the download size. The download screen always opens, the company variant when
 * a company version is active. Finally it removes pending message 100 from the service handler,
 * resets the cancel-update count and reports the click.
 */
package com.oplus.cota.main.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.oplus.cota.main.activity.CompanyDownloadActivity;
import com.oplus.cota.main.activity.DownloadActivity;

import cota.CommonUtil;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.StatisticsReporter;

import cota.download.DownloadHelper;

import app.sim.DownloadType;

public final class DownloadDialogClickListener implements DialogInterface.OnClickListener {
    public final CotaService service;

    public final Context context;

    public DownloadDialogClickListener(final CotaService service, Context context) {
        this.service = service;
        this.context = context;
    }

    /**
     * 打开下载界面,条件满足时开始下载
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked or the position
     *               of the item clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 如果有新版本,就重置下载进度提示
        if (CommonUtil.hasNewVersion(service.context)) {
            DownloadHelper.getInstance().resetDownloadProgress();
        }
        // 下载状态
        DownloadHelper.getInstance().downloadStatus = 1;
        // 非移动网络,电量不低于20%,剩余空间大于下载大小,才开始下载。
        if (!CommonUtil.isMobileNetwork(service.context)
                && 20 <= CommonUtil.getBatteryLevel(service.context)
                && CommonUtil.getAvailableStorage() > CommonUtil.getDownloadSize()) {
            // Example: on Wi-Fi with 19% battery the task does not start, but the download screen
            // still opens below.
            service.startDownloadTask();
        }
        //判断是否是公司合作版本
        Intent newIntent = new Intent();
        // NEW_TASK is required because the context need not be an Activity; CLEAR_TASK replaces
        // any existing task for the screen.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Class downloadActivityClz = CommonUtil.isCompanyActive() ?
                CompanyDownloadActivity.class : DownloadActivity.class;
        newIntent.setClass(context, downloadActivityClz);
        context.startActivity(newIntent);

        if(service.handler.hasMessages(100)) {
            service.handler.removeMessages(100);
        }

        //取消更新及跳过POM数量清零
        DownloadType domainType = CotaValueController.getInstance().currentType;
        // The count is reset only for the current domain.
        DomainTypePrefUtil.domainPrefValueMap.get(domainType).putValue("pref.cancel_update_times", 0);

        CommonUtil.isPomSkipCleared(service.context);
        StatisticsReporter.sendTimesClickUpdate(service.context, "click_from_dialog");

    }

}
