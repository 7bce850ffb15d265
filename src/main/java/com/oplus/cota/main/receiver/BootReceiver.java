/*
 * Runs a chain of start-up steps on each broadcast, all sharing state through
 * DomainTypePrefUtil.domainPrefValueMap (keyed by DownloadType), simCache and the
 * "pref.ota_trigger" setting. It reports earlier PAC download failures once, emits OTA-triggered
 * query/download/install events, and reports the outcome of a pending package verification. It
 * then schedules the repeating alarm that drives AlarmReceiver. Finally it acts on stored flags:
 * upgrade and PAC notifications, a forced company upgrade, a rollback notice, and a SIM-state
 * query that MainReceiver deferred while the user was locked. Order matters: the pending verify
 * version is read first and cleared later in the same run, so each pending version is reported in
 * one run only.
 */
package com.oplus.cota.main.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.oplus.cota.CotaApplication;
import com.oplus.cota.main.activity.GuideActivity;
import com.oplus.cota.main.service.CotaService;

import java.util.ArrayList;
import java.util.List;

import cota.CommonUtil;
import cota.CotaLog;
import cota.CotaOperator;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.NotificationHelper;
import cota.StatisticsReporter;
import cota.UserUnlockState;
import cota.download.DownloadHelper;

import app.util.CompatUtils;
import app.sim.DownloadType;
import app.sim.ModuleInfo;

import settings.SettingsHelper;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";

    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    @Override
    public final void onReceive(Context context, Intent intent) {
        DomainTypePrefUtil.PrefHelper helper = DomainTypePrefUtil.PrefHelper.INSTANCE;
        // The preference store must be initialized before any domainPrefValueMap lookup below.
        // Query results are restored only on that first initialization.
        if (!DomainTypePrefUtil.initialized) {
            helper.init(context);
            CommonUtil.restoreQueryResults();
        }

        // Read before it is cleared further down. An empty value means no installed package awaits
        // a verification report.
        String pendingVerifyVersion = (String) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.pending_verity_version", "");
        CotaLog.logDebug(TAG, "pendingVerifyVersion:" + pendingVerifyVersion + ",isCotaPkgVerifyFailed:" + CommonUtil.isCarrierCodeInvalid());
        // PAC failure reporting runs only when the user is unlocked. It is guarded by
        // "historical_download_failure_reported", so it happens once until that flag is reset.
        if (UserUnlockState.getInstance(context).isUnlocked()) {
            // pac 类型 下载失败上报
            if (CommonUtil.isPacDomainType() && !(Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).getValueIfPresent("historical_download_failure_reported", false)) {
                // "count" is the number of "item_i" entries recorded and "success_count" is how
                // many succeeded. For example, 3 against 2 means at least one module failed.
                int count = (Integer) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).getValueIfPresent("count", 0);
                int current = (Integer) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).getValueIfPresent("success_count", 0);
                if (count > current) {
                    List<String> successList = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        String dataStr = (String) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).getValue("item_" + i);
                        if (TextUtils.isEmpty(dataStr)) {
                            continue;
                        }
                        // Each item is "name,a,b", and it counts as a success when a and b parse
                        // to equal integers. "pkg,5,5" succeeds and "pkg,3,5" does not. The -1
                        // limit keeps a trailing empty field, so "pkg,5," is skipped by the
                        // emptiness check.
                        String[] split = dataStr.split(",", -1);
                        if (TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1]) || TextUtils.isEmpty(split[2])) {
                            continue;
                        }
                        if (Integer.parseInt(split[1]) == Integer.parseInt(split[2])) {
                            successList.add(split[0]);
                        }
                    }

                    // Every module from parser 2 whose package name is not in the success list is
                    // reported with a final argument of 4.
                    List<ModuleInfo> upgradeList = (List<ModuleInfo>) DownloadHelper.getInstance().getParser(2).loadModules(context);
                    if (!upgradeList.isEmpty()) {
                        for (int i = 0; i < upgradeList.size(); i++) {
                            ModuleInfo info = upgradeList.get(i);
                            if (!successList.contains(info.packageName)) {
                                StatisticsReporter.sendInstallApkEvent(context, CommonUtil.getSilentDownloadMode(), 0,
                                        info.packageName, "", 0L, 4);
                            }
                        }
                    }
                    // The flag is set after the loop, so later boots skip this report even if the
                    // module list was empty.
                    DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).putValue("historical_download_failure_reported", true);
                } else if (count == 0 && CommonUtil.getSilentDownloadMode() == 1) {
                    // No items were recorded and silent download mode is 1, so every module is
                    // reported with a final argument of 10. The flag is set only when the list is
                    // non-empty, so an empty list is retried on the next boot.
                    List<ModuleInfo> upgradeList = (List<ModuleInfo>) DownloadHelper.getInstance().getParser(2).loadModules(context);
                    if (!upgradeList.isEmpty()) {
                        for (int i = 0; i < upgradeList.size(); i++) {
                            StatisticsReporter.sendInstallApkEvent(context, 1, 0,
                                    upgradeList.get(i).packageName, "", 0L, 10);
                        }
                        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).putValue("historical_download_failure_reported", true);
                    }
                }
            }
        }
        // The three events are written only when the carrier code is valid and the OTA trigger
        // setting is exactly "true".
        if (!CommonUtil.isCarrierCodeInvalid() && "true".equals(SettingsHelper.SettingsStore.getString(context.getContentResolver(), "pref.ota_trigger"))) {
            Context queryContext = CotaApplication.appContext;
            ArrayMap<String, String> queryMap = new ArrayMap<>();
            queryMap.put("timestamp", "" + System.currentTimeMillis());
            queryMap.put("package_type", CommonUtil.getPackageType());
            CotaLog.logDebug("StatisticsUtil", "report sendPkgQueryEventForOTA : " + queryMap.toString());
            CommonUtil.saveEventToDb(queryContext, "cota_status_pkg_query", queryMap);
            Context downloadContext = CotaApplication.appContext;
            ArrayMap<String, String> downloadMap = new ArrayMap<>();
            downloadMap.put("timestamp", "" + System.currentTimeMillis());
            downloadMap.put("package_type", CommonUtil.getPackageType());
            String downloadPkgName = SettingsHelper.SettingsStore.getString(downloadContext.getContentResolver(), "pref.ota_cota_pkg_name");
            // A missing package-name setting is stored as an empty string so the event always has
            // the key.
            if (downloadPkgName != null) {
                downloadMap.put("package_name", downloadPkgName);
            } else {
                downloadMap.put("package_name", "");
            }
            downloadMap.put("package_version_name", CommonUtil.getCotaVersionName());
            downloadMap.put("download_from", "download_from_normal");
            downloadMap.put("prompt_times", "1");
            downloadMap.put("downloadTime", "0");
            downloadMap.put("networkType", "");
            CotaLog.logDebug("StatisticsUtil", "report sendPkgDownloadSuccessEventForOTA : " + downloadMap.toString());
            CommonUtil.saveEventToDb(downloadContext, "cota_status_download_success", downloadMap);
            Context installContext = CotaApplication.appContext;
            ArrayMap<String, String> installMap = new ArrayMap<>();
            installMap.put("timestamp", "" + System.currentTimeMillis());
            installMap.put("package_type", CommonUtil.getPackageType());
            String installPkgName = SettingsHelper.SettingsStore.getString(installContext.getContentResolver(), "pref.ota_cota_pkg_name");
            if (installPkgName != null) {
                installMap.put("package_name", installPkgName);
            } else {
                installMap.put("package_name", "");
            }
            installMap.put("package_version_name", CommonUtil.getCotaVersionName());
            installMap.put("install_from", "install_from_normal");
            installMap.put("prompt_times", "1");
            CotaLog.logDebug("StatisticsUtil", "report sendInstallSuccessEventForOTA : " + installMap.toString());
            CommonUtil.saveEventToDb(installContext, "cota_status_install_success", installMap);
        }
        // The trigger is reset unconditionally, so the OTA events are written at most once per
        // trigger. A trigger seen while the carrier code is invalid is dropped without events.
        SettingsHelper.SettingsStore.putString(CotaApplication.appContext.getContentResolver(), "pref.ota_trigger", "false");
        //上报验签结果
        String installFrom = (String) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.install_from", "install_from_normal");
        if (CommonUtil.isCarrierCodeInvalid()) {
            if (!TextUtils.isEmpty(pendingVerifyVersion)) {
                // Failures are counted but capped at 3. A stored 2 becomes 3, while a stored 3
                // yields 4, which is not saved, so the value stays 3.
                int times = (Integer) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.pkg_verity_failed_times", 0) + 1;
                if (times <= 3) {
                    DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.pkg_verity_failed_times", times);
                }
                // The feedback source is "bootUp" only for installs started from the guide and
                // "desktop" otherwise.
                CommonUtil.sendFeedback(context, 2, "install_from_guide".equals(installFrom) ? "bootUp" : "desktop");
                StatisticsReporter.sendPkgVerifyFailEvent(context);
            }
        } else {
            // A valid carrier code resets the failure counter even when no verification is
            // pending.
            DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.pkg_verity_failed_times", 0);
            if (!TextUtils.isEmpty(pendingVerifyVersion)) {
                // The nested choice maps "launcher_desktop" and any other value to "desktop", and
                // only "install_from_guide" to "bootUp". The result matches the failure branch
                // above.
                CommonUtil.sendFeedback(context, 2, "launcher_desktop".equals(installFrom) ? "desktop" :
                        "install_from_guide".equals(installFrom) ? "bootUp" : "desktop");
                // The prompt count is sent as text, "0" when it was never stored.
                StatisticsReporter.sendInstallSuccessEvent(context, installFrom, "" + DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.prompt_update_times", 0));
            }
        }

        // Cleared whatever the outcome, so the next boot does not report the same version again.
        DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.pending_verity_version", "");

        CommonUtil.scheduleJobIfAbsent(context, 20211019);

        if ((Boolean) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.reboot_notify_upgrade", false)) {
            NotificationHelper.getInstance(context).notifyUpgrade();
        }
        // The repeating query alarm is set only when a host URL is configured.
        if (!TextUtils.isEmpty(CompatUtils.getCotaHostUrl(context))) {
            // Hours are converted to milliseconds. The default of 24 hours gives 86,400,000 ms.
            long queryCycle = (Integer) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER).getValueIfPresent("pref.query_result_query_cycle", 24)
                    * 3600000L;
            // The offset is stored in seconds and converted to ms. When absent, a random value
            // between -43200 and 43200 seconds is used; it is computed on every call but is not
            // saved here.
            long queryCycleOffset = (Long) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER).getValueIfPresent("pref.query_result_query_cycle_offset",
                    (long) CommonUtil.randomInRange(-43200, 43200)) * 1000L;

            long checkAfter = queryCycle + queryCycleOffset;
            // A non-positive sum falls back to the plain cycle. For example, a 12-hour cycle
            // (43,200,000 ms) with a -43200 s offset sums to 0, so 43,200,000 ms is used.
            if (checkAfter <= 0) {
                checkAfter = queryCycle;
            }
            Intent alarmIntent = new Intent("oplus.cota.action.ALARM_RECEIVER");
            alarmIntent.setClass(context, AlarmReceiver.class);
            alarmIntent.putExtra("from", BootReceiver.class.getSimpleName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // Request code 0 and an explicit target give the same PendingIntent on every boot.
            // Cancelling it first and then setting it replaces any earlier alarm instead of adding
            // a second one.
            PendingIntent appIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, flags);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(appIntent);
            CotaLog.logDebug(TAG, "sendAlarm " + " queryCycle = " + queryCycle + ", offset" + queryCycleOffset);
            // ELAPSED_REALTIME does not wake the device. The first delivery comes after checkAfter
            // and repeats at that interval, with inexact timing so the system can batch it.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + checkAfter, checkAfter, appIntent);
        }

        // A carrier flag of 5 resets the current domain's prompt, cancel, verify-failure and
        // new-version values. It also forces the SIM-state query to CotaService at the end of this
        // method.
        boolean isCotaVersionUpdated = CommonUtil.getMyCarrierFlag() == 5;
        if (isCotaVersionUpdated) {
            CotaLog.logDebug(TAG, "cota package upgrade failed,clean upgrade data");
            DownloadType type = CotaValueController.getInstance().currentType;
            DomainTypePrefUtil.domainPrefValueMap.get(type).putValue("pref.cancel_update_times", 0);
            DomainTypePrefUtil.domainPrefValueMap.get(type).putValue("pref.prompt_update_times", 0);
            DomainTypePrefUtil.domainPrefValueMap.get(type).putValue("pref.pkg_verity_failed_times", 0);
            DomainTypePrefUtil.domainPrefValueMap.get(type).putValue("pref.cota_has_new_ver", 0);
        }
        if (CommonUtil.isUserSetupComplete(context)) {
            if ((Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY)
                    .getValueIfPresent("pref.company_force_upgrade", false)) {
                // currentType is a field on the shared controller instance, so this switch to the
                // company domain outlives this method.
                CotaValueController.getInstance().currentType = DownloadType.TYPE_COMPANY;
                Intent guideIntent = new Intent();
                guideIntent.setClass(context, GuideActivity.class);
                guideIntent.putExtra("fromCompany", true);
                // A receiver's context has no task, so NEW_TASK is needed to launch the activity.
                // CLEAR_TASK drops any existing task for it.
                guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(guideIntent);
            }
        }
        // The PAC update notice is shown only after setup is complete and when notifications are
        // not being skipped.
        if (CommonUtil.shouldTriggerPac(context) && !CommonUtil.shouldSkipNotification() && CommonUtil.isUserSetupComplete(context)) {
            NotificationHelper.getInstance(context).notifyPacHasUpdate();
        }
        // In a device-protected storage context the flag is always false. Otherwise it requires
        // the PAC domain, non-silent download and a stored "pac_wlan_notification" of true. It is
        // cleared once acted on.
        boolean isPacWlanNotifyFlag = context.isDeviceProtectedStorage() ? false : CommonUtil.isPacDomainType()
                && !CommonUtil.isSilentDownload() &&
                (Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).getValueIfPresent("pac_wlan_notification", false);
        if (isPacWlanNotifyFlag) {
            DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).putValue("pac_wlan_notification", false);
            CommonUtil.clearAllPacPngFiles(context.getApplicationContext());
        }
        // A company package rollback has been performed on the device.
        if (CotaOperator.isRollbackFinished()) {
            // "pref.company_clear_done" is cleared before the notice is posted, so the rollback
            // notification appears once per stored flag.
            if ((Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).getValueIfPresent("pref.company_clear_done", false)) {
                DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).putValue("pref.company_clear_done", false);
                NotificationHelper notificationHelper = NotificationHelper.getInstance(context);
                String title = notificationHelper.context.getString(2131820639);
                String content = notificationHelper.context.getString(2131820638);
                notificationHelper.showCompanyGroup("notify_company_update");
                Notification.Builder builder = new Notification.Builder(notificationHelper.context, "notify_company_update")
                        .setAutoCancel(true).setContentTitle(title).setContentText(content).setSmallIcon(2131231611)
                        .setGroup("company_group").setStyle(new Notification.BigTextStyle().bigText(content));
                notificationHelper.setCompanyHeader(builder);
                // A fixed notification id means a repeated post replaces the earlier notice
                // instead of stacking.
                notificationHelper.notificationManager.notify(20230922, builder.build());
                CommonUtil.disableReceivers(context.getApplicationContext());
            }
        }

        // MainReceiver stores the elapsed-realtime value here when a SIM change arrives while the
        // user is locked. 0 means nothing is pending.
        long refuseTime = (Long) DomainTypePrefUtil.simCache.getFieldValue("pref.query_refuse_time", 0L);
        if ((refuseTime != 0 && SystemClock.elapsedRealtime() >= refuseTime) || isCotaVersionUpdated) {
            Intent intentService = new Intent(context, CotaService.class);
            intentService.setAction("com.oplus.cota.COTA_SIM_STATE_CHANGED");
            intentService.putExtra("from", "simChanged");
            // The boot intent's extras are copied after "from" is set, so a "from" extra in the
            // incoming intent would overwrite "simChanged".
            intentService.putExtras(intent);
            context.startService(intentService);
            // Clearing the time makes the deferred SIM query run once.
            DomainTypePrefUtil.simCache.putValue("pref.query_refuse_time", 0L);
        }

    }
}
