/*
 * Bound service that receives firmware callback messages through a Messenger. Each message's what
 * and arg1 are folded into one code, what*10+arg1, which picks the action. The actions are a
 * download-success notification, recording an OTA trigger, or reporting an APK removal result. Any
 * other code is forwarded, together with the mounted module name, to DownloadHelper.
 */
package com.oplus.cota.main.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.oplus.cota.CotaApplication;

import java.util.List;

import cota.CommonUtil;
import cota.CotaInfoUtil;
import cota.CotaLog;
import cota.CotaValueController;
import cota.NotificationHelper;
import cota.StatisticsReporter;
import cota.UserUnlockState;

import cota.download.DownloadHelper;

import settings.SettingsHelper;

public class CallbackService extends Service {

    /**
     * Created with the service, so its handler binds to the looper of the thread that constructs
     * the service; onBind hands this Messenger's binder to clients.
     */
    public final Messenger mMessenger = new Messenger(new CallbackHandler());

    /**
     * A static nested class holds no reference to the service, so it reaches state only through
     * CotaApplication.appContext and singletons.
     */
    public static final class CallbackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Read before the switch, so every message needs a non-null Bundle in obj, even for
            // codes that use nothing from it.
            Bundle modulesInfoBundle = (Bundle) msg.obj;
            List<String> modulesList = modulesInfoBundle.getStringArrayList("modules_mount_result_info");
            // The module name is the text before the first comma of the first entry:
            // "my_company,ok" gives "my_company", and a missing or empty list gives "my_carrier".
            String moduleName = modulesList == null || modulesList.isEmpty()
                    ? "my_carrier" : modulesList.get(0).split(",")[0];
            // The copy is used only to read what and arg1.
            Message msg2 = Message.obtain(msg);

            // Example: what 2 and arg1 2 give 22, and what 1 and arg1 4 give 14; codes stay
            // distinct only while arg1 is between 0 and 9.
            switch (msg2.what * 10 + msg2.arg1) {
                case 22: {
                    // 下载成功,弹出通知栏提示
                    NotificationHelper.getInstance(CotaApplication.appContext).clearNotifications();
                    // The company module gets its own grouped notification titled from CotaInfo;
                    // every other module gets the generic download-finished notification.
                    if ("my_company".equals(moduleName)) {
                        NotificationHelper notificationHelper = NotificationHelper.getInstance(CotaApplication.appContext);
                        CotaInfoUtil.CotaInfo info = CotaInfoUtil.getInfoByType(CotaValueController.getInstance().currentType.code);
                        // Without CotaInfo there is no title text, so nothing is posted beyond the
                        // notifications already cleared.
                        if (CommonUtil.isInfoEmpty(info)) {
                            CotaLog.logWarn("NotificationHelper", "cotaInfo is null return");
                        } else {
                            String title = notificationHelper.context.getString(2131820669, info.userNickName, info.resOrderName);
                            String contentText = notificationHelper.context.getString(2131820668);
                            notificationHelper.showCompanyGroup("notify_company_update");
                            Notification.Builder builder = new Notification.Builder(notificationHelper.context, "notify_company_update")
                                    .setAutoCancel(true).setContentTitle(title).setContentText(contentText)
                                    .setSmallIcon(2131231611).setGroup("company_group")
                                    .setStyle(new Notification.BigTextStyle().bigText(contentText));
                            // Applied before build, so the header is part of the posted
                            // notification.
                            notificationHelper.setCompanyHeader(builder);
                            notificationHelper.notificationManager.notify(20230919, builder.build());
                        }
                    } else {
                        NotificationHelper notificationHelper = NotificationHelper.getInstance(CotaApplication.appContext);
                        final UserUnlockState unlockState = UserUnlockState.getInstance(notificationHelper.context);
                        // When isForceUpdate returns true, the success notification is skipped.
                        if (CommonUtil.isForceUpdate()) {
                            CotaLog.logDebug("NotificationHelper", "we in the work profile, don`t notify!");
                        } else {
                            Notification.Builder builder;
                            builder = new Notification.Builder(notificationHelper.context, "cota_notify_download_finish_channel_id");
                            String contentText = String.format(notificationHelper.context.getString(2131820795), CommonUtil.getCotaPackageName());
                            builder.setSmallIcon(2131231611)
                                    .setContentText(contentText)
                                    .setStyle(new Notification.BigTextStyle().bigText(contentText));
                            builder.setChannelId("cota_notify_download_finish_channel_id");
                            Notification notification = builder.build();
                            // Set on the built notification so that tapping it dismisses it.
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            // Cleared just before posting, so earlier notifications are gone when
                            // this one appears.
                            notificationHelper.clearNotifications();
                            notificationHelper.notificationManager.notify(1988925, notification);
                        }
                    }
                    break;
                }
                case 14: {
                    //标记ota升级已被触发
                    SettingsHelper.SettingsStore.putString(CotaApplication.appContext.getContentResolver(), "pref.ota_trigger", "true");
                    Bundle data = (Bundle) msg.obj;
                    String pkgName = data.getString("cota_packagename", "");
                    SettingsHelper.SettingsStore.putString(CotaApplication.appContext.getContentResolver(), "pref.ota_cota_pkg_name", pkgName);
                    break;
                }
                case 31: {
                    Bundle data = (Bundle) msg.obj;
                    String removeRecord = data.getString("cotaRemoveRecord", "");
                    // Codes 31 and 32 report the same removal record, with "true" for 31 and
                    // "false" for 32.
                    StatisticsReporter.sendRemoveApkFromFwEvent(CotaApplication.appContext, "true", removeRecord);
                    break;
                }
                case 32: {
                    Bundle data = (Bundle) msg.obj;
                    String removeRecord = data.getString("cotaRemoveRecord", "");
                    StatisticsReporter.sendRemoveApkFromFwEvent(CotaApplication.appContext, "false", removeRecord);
                    break;
                }
                default:
                    // Recomputes the same code, so every firmware state not handled above is
                    // decided by DownloadHelper using the module name.
                    DownloadHelper.getInstance().handleFirmwareCallback(msg2.what * 10 + msg2.arg1, moduleName);
                    break;
            }

            super.handleMessage(msg);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
}
