/*
 * Builds, posts and cancels the status bar notifications for download progress, resume, upgrade
 * and reboot prompts, storage and battery alerts, Wi-Fi appointments, company-mode updates and PAC
 * install results. One lazily created instance holds the context and NotificationManager, and its
 * constructor creates five channels when they are absent. Each posting method picks a channel and
 * builds with Notification.Builder. Some of them first post a group summary through
 * showCompanyGroup or showPacGroup, then tag the child with the group and a substitute header
 * name, and notify under a fixed id or, for PAC packages, an id derived from the package name.
 * showDownloadingNotification and updateDownloadingNotification share downloadingBuilder and
 * lastNotification, which cancelDownloadingNotification resets. Cancel methods remove entries by
 * id, and cancelGroupIfLast removes a summary once no other child of its group is active.
 */
package cota;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cota.download.DownloadHelper;
import app.sim.DownloadType;
import app.sim.ModuleInfo;
import app.sim.ModuleParser;
import text.StringBuilders;

import com.oplus.cota.R;
import com.oplus.cota.main.activity.GuideActivity;
import com.oplus.cota.main.service.CotaService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

@SuppressLint("NewApi")
public final class NotificationHelper {
    /**
     * Group key shared by the company summary posted by showCompanyGroup and every company-mode
     * child; cancelGroupIfLast finds group members by comparing this string.
     */
    private static final String GROUP_NAME = "company_group";
    /**
     * Group key for the PAC summary and its children; it must match the value stored under
     * 20230702 in groupNames, or cancelGroupIfLast would never find the group.
     */
    private static final String PAC_GROUP_NAME = "pac_install_success_group";
    /**
     * Channel id used for all PAC notifications; notifyPacHasUpdate and notifyPacDownloadFail also
     * create it again before posting.
     */
    private static final String PAC_NOTIIFY_CHANNEL_ID = "notify_pac_update";
    private static final String NOTIFY_CHANNEL_ID = "notify_company_update";
    private static final String NOTIFY_DOWNLOADING_CHANNEL_ID = "notify_company_downloading";
    private static final String TAG = "NotificationHelper";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed object.
     */
    public static volatile NotificationHelper instance = null;
    /**
     * Maps a group summary's notification id to its group key, so cancelGroupIfLast can learn
     * which group a summary id leads.
     */
    public static final SparseArray<String> groupNames = new SparseArray<>();
    /**
     * Kept between calls so progress updates reuse one builder; null means the next
     * showDownloadingNotification builds a fresh one and chooses the channel again.
     */
    public Notification.Builder downloadingBuilder;
    public Context context;
    /**
     * Last progress notification built; updateDownloadingNotification rebuilds everything through
     * showDownloadingNotification when this or the builder is null.
     */
    public Notification lastNotification;
    public NotificationManager notificationManager;

    /**
     * Ids cancelled as a batch by clearNotifications. Among them are the downloading (2019924),
     * action (88866), upgrade (1988923), download-finish (1988925), reboot (1988926), Wi-Fi
     * appointment (20200512) and resume (20200610) ids posted below; company and PAC ids such as
     * 20230921 or 20230701 are not in it and survive a clear.
     */
    public final int[] notificationIds = new int[]{
            88866,
            1988922,
            1988923,
            2019924,
            1988925,
            1988926,
            20200512,
            20200610
    };

    static {
        // Keys are the summary ids posted by showPacGroup and showCompanyGroup, so both groups can
        // be resolved when a child is cancelled.
        groupNames.put(20230702, PAC_GROUP_NAME);
        groupNames.put(20231127, GROUP_NAME);
    }

    /**
     * Lazy singleton with double-checked locking. The context from the first caller is kept for
     * the life of the process, and any context passed later is ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context and NotificationManager, then creates each channel only when
     * getNotificationChannel returns null for its id. All five channels share one display name and
     * differ in importance.
     */
    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        new Notification().icon = android.R.drawable.stat_sys_download;
        // Importance 2 is NotificationManager.IMPORTANCE_LOW, so the ongoing progress and prompt
        // notifications on this channel appear without sound.
        if (this.notificationManager.getNotificationChannel("cota_notify_channel_id")
                == null) {
            this.notificationManager.createNotificationChannel(
                    new NotificationChannel(
                            "cota_notify_channel_id",
                            context.getString(R.string.cota_notify_channel_name),
                            2
                    )
            );
        }
        // Importance 5 is IMPORTANCE_MAX, used by the download-finish and reboot prompts.
        if (this.notificationManager.getNotificationChannel("cota_notify_download_finish_channel_id")
                == null) {
            this.notificationManager.createNotificationChannel(
                    new NotificationChannel(
                            "cota_notify_download_finish_channel_id",
                            context.getString(R.string.cota_notify_channel_name),
                            5
                    )
            );
        }
        // Importance 4 is IMPORTANCE_HIGH for PAC notifications.
        if (this.notificationManager.getNotificationChannel(PAC_NOTIIFY_CHANNEL_ID)
                == null) {
            this.notificationManager.createNotificationChannel(
                    new NotificationChannel(
                            PAC_NOTIIFY_CHANNEL_ID,
                            context.getString(R.string.cota_notify_channel_name),
                            4
                    )
            );
        }
        // Company update prompts use importance 5 (IMPORTANCE_MAX); the company downloading
        // channel below uses 2 (IMPORTANCE_LOW).
        if (this.notificationManager.getNotificationChannel(NOTIFY_CHANNEL_ID)
                == null) {
            this.notificationManager.createNotificationChannel(
                    new NotificationChannel(
                            NOTIFY_CHANNEL_ID,
                            context.getString(R.string.cota_notify_channel_name),
                            5
                    )
            );
        }
        if (this.notificationManager.getNotificationChannel(NOTIFY_DOWNLOADING_CHANNEL_ID)
                == null) {
            this.notificationManager.createNotificationChannel(
                    new NotificationChannel(
                            NOTIFY_DOWNLOADING_CHANNEL_ID,
                            context.getString(R.string.cota_notify_channel_name),
                            2
                    )
            );
        }
    }

    /**
     * Posts or reposts the download progress notification under id 2019924. The builder is created
     * once and then reused, the percent is read from stored prefs, and clearNotifications runs
     * just before notify.
     */
    public void showDownloadingNotification() {
        // requireNonNull throws NullPointerException if no UserUnlockState instance can be
        // obtained, which stops the method before anything is posted.
        Objects.requireNonNull(UserUnlockState.getInstance(this.context));
        // Returns without posting while CommonUtil.isForceUpdate() is true; every posting method
        // that uses this guard logs the same work profile message.
        if (CommonUtil.isForceUpdate()) {
            CotaLog.logDebug("NotificationHelper", "we in the work profile, don`t notify!");
            return;
        }
        CotaLog.logDebug("NotificationHelper", "showDownloadingNotification");
        Intent intent = new Intent("oplus.intent.action.COTA_DOWNLOAD");
        // The channel and group are chosen only when the builder is first made. A later switch
        // into or out of company mode keeps the old channel until cancelDownloadingNotification
        // clears the builder.
        if (this.downloadingBuilder == null) {
            if (CommonUtil.isCompanyActive()) {
                this.downloadingBuilder = new Notification.Builder(this.context, "notify_company_downloading");
                // In company mode the tap intent is swapped for the company download action, and
                // the company group summary is posted on the downloading channel.
                intent = new Intent("oplus.intent.action.COMPANY_DOWNLOAD");
                this.downloadingBuilder.setGroup("company_group");
                this.downloadingBuilder.setChannelId("notify_company_downloading");
                setCompanyHeader(this.downloadingBuilder);
                showCompanyGroup("notify_company_downloading");
            } else {
                this.downloadingBuilder = new Notification.Builder(this.context, "cota_notify_channel_id");
                this.downloadingBuilder.setChannelId("cota_notify_channel_id");
            }
        } else {
            // When a builder already exists, the old progress entry is removed before it is
            // reposted below.
            this.notificationManager.cancel(2019924);
        }
        CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getInfoByType(CotaValueController.getInstance().currentType.code);
        // Without download info there is no size to compute a percent from, so nothing is posted.
        // The builder created above stays set, however.
        if (CommonUtil.isInfoEmpty(cotaInfo)) {
            CotaLog.logDebug("NotificationHelper", "cotaInfo is null, don`t notify!");
            return;
        }
        // patchSize is parsed as a long. A value that is not a plain integer makes Long.parseLong
        // throw NumberFormatException.
        long totalSize = Long.parseLong(cotaInfo.patchSize);
        // Bytes downloaded so far for the current download type; 0 when the pref is absent.
        long downloadedSize = ((Long) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.downloaded_size", 0L)).longValue();
        int percent = 0;
        // Skips the division when the total is 0, leaving 0%. Example: 300 of 1200 bytes gives 300
        // / 1200.0 × 100 = 25, truncated to the int 25.
        if (totalSize != 0) {
            percent = (int) (((float) downloadedSize) / (((float) totalSize) * 1.0F) * 100.0F);
        }
        // Progress max is 100, so percent is used directly; the title is the update string
        // followed by the number and a percent sign, for example "…25%".
        this.downloadingBuilder.setSmallIcon(R.drawable.oplus_cota_notification).setOngoing(true).setAutoCancel(true).setProgress(100, percent, false).setContentTitle(this.context.getString(R.string.notify_update) + percent + "%");
        Intent explicitIntent = CommonUtil.getExplicitIntent(this.context, intent);
        // When no activity handles the entry action, no notification is posted.
        if (explicitIntent == null) {
            CotaLog.logDebug("NotificationHelper", "entry ui is not exist!!");
            return;
        }
        explicitIntent.setPackage("com.oplus.cota");
        explicitIntent.putExtra("fromDownloadingNotification", true);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the target
        // activity is brought forward instead of stacking a new one.
        explicitIntent.setFlags(67108864);
        // Request code 0; 335544320 is PendingIntent.FLAG_CANCEL_CURRENT | FLAG_IMMUTABLE, so any
        // earlier matching PendingIntent is cancelled and replaced by this one.
        this.downloadingBuilder.setContentIntent(PendingIntent.getActivity(this.context, 0, explicitIntent, 335544320));
        this.lastNotification = this.downloadingBuilder.build();
        // clearNotifications also cancels 2019924 and resets the reboot_notify_upgrade pref. It
        // must run before notify, or it would remove the entry just posted.
        clearNotifications();
        this.notificationManager.notify(2019924, this.lastNotification);
    }

    /**
     * Advances the existing progress notification to percent. The value is not clamped, so the
     * caller must pass 0 to 100 to match the fixed max of 100.
     */
    public void updateDownloadingNotification(int percent) {
        Objects.requireNonNull(UserUnlockState.getInstance(this.context));
        if (CommonUtil.isForceUpdate()) {
            CotaLog.logDebug("NotificationHelper", "we in the work profile, don`t notify!");
            return;
        }
        CotaLog.logDebug("NotificationHelper", "updateDownloadingNotification");
        if (this.downloadingBuilder == null || this.lastNotification == null) {
            // Rebuilding goes through showDownloadingNotification, which may return early and
            // leave the builder null, so the field is checked again below.
            showDownloadingNotification();
        }
        Notification.Builder builder = this.downloadingBuilder;
        if (builder == null) {
            CotaLog.logDebug("NotificationHelper", "updateDownloadingNotification, null == mDownloadingNotificationBuilder!");
            return;
        }
        // Only the progress and title change, so the channel, group and tap intent from the first
        // build are kept.
        builder.setProgress(100, percent, false);
        this.downloadingBuilder.setContentTitle(this.context.getString(R.string.notify_update) + percent + "%");
        Notification build = this.downloadingBuilder.build();
        this.lastNotification = build;
        // Unlike showDownloadingNotification, this does not call clearNotifications, so other
        // prompts stay visible during progress updates.
        this.notificationManager.notify(2019924, build);
    }

    /**
     * Posts the company group summary under the fixed id 20231127 on the given channel. A repeat
     * call replaces the same summary, and setOnlyAlertOnce keeps the update silent.
     */
    public void showCompanyGroup(String channelId) {
        CotaLog.logDebug(TAG, "building group notification");
        Notification.Builder smallIcon = new Notification.Builder(this.context, channelId)
                .setAutoCancel(true)
                .setGroup(GROUP_NAME)
                .setSmallIcon(R.drawable.oplus_cota_notification)
                .setGroupSummary(true)
                .setOnlyAlertOnce(true)
                .setChannelId(channelId);
        setCompanyHeader(smallIcon);
        this.notificationManager.notify(20231127, smallIcon.build());
    }

    /**
     * Posts a PAC group summary under id with the given group key. Every caller here passes
     * 20230702 and PAC_GROUP_NAME, the pair registered in groupNames.
     */
    public void showPacGroup(int id, String groupName) {
        CotaLog.logDebug(TAG, "building group notification");
        Notification.Builder smallIcon = new Notification.Builder(this.context, "notify_pac_update")
                .setGroup(groupName)
                .setSmallIcon(R.drawable.oplus_cota_notification)
                .setGroupSummary(true)
                .setOnlyAlertOnce(true)
                .setChannelId(PAC_NOTIIFY_CHANNEL_ID);
        setPacHeader(smallIcon);
        this.notificationManager.notify(id, smallIcon.build());
    }

    /**
     * Cancels every id in notificationIds in array order, then sets the reboot_notify_upgrade pref
     * of the current download type to false.
     */
    public void clearNotifications() {
        Log.getStackTraceString(new Throwable());
        int i = 0;
        while (true) {
            int[] ids = this.notificationIds;
            if (i < ids.length) {
                this.notificationManager.cancel(ids[i]);
                i++;
            } else {
                // Runs once, after the last id is cancelled. The map lookup assumes prefs exist
                // for the current type.
                DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.reboot_notify_upgrade", false);
                return;
            }
        }
    }

    /**
     * Removes the progress entry and forgets the builder and last notification, so the next
     * showDownloadingNotification rebuilds from scratch and chooses the channel again.
     */
    public void cancelDownloadingNotification() {
        this.notificationManager.cancel(2019924);
        this.downloadingBuilder = null;
        this.lastNotification = null;
    }

    /**
     * Cancels summary summaryId when child cancelledId was the last member of its group.
     * cancelledId is skipped because a notification just cancelled may still be listed as active.
     * An id missing from groupNames only logs.
     */
    public void cancelGroupIfLast(int cancelledId, int summaryId) {
        // Snapshot of this app's notifications that are still showing. It includes the summary
        // itself, because a summary carries the group key too.
        StatusBarNotification[] activeNotifications = this.notificationManager.getActiveNotifications();
        String groupName = groupNames.get(summaryId);
        if (TextUtils.isEmpty(groupName)) {
            CotaLog.logDebug(TAG, "no group found for id:" + summaryId);
        } else if (activeNotifications != null) {
            ArrayList remaining = new ArrayList();
            for (StatusBarNotification statusBarNotification : activeNotifications) {
                // Group membership is decided by comparing group keys, so the summary id and any
                // child ids posted with that key all count.
                if (groupName.equals(statusBarNotification.getNotification().getGroup())) {
                    CotaLog.logDebug(TAG, StringBuilders.of("find pac group notification:").append(statusBarNotification.getId()).toString());
                    if (cancelledId == statusBarNotification.getId()) {
                        CotaLog.logDebug(TAG, "skip:" + cancelledId + " because already cancel");
                    } else {
                        remaining.add(statusBarNotification);
                    }
                }
            }
            // Example: after cancelUpdateNotification the list holds 20231127 and 20230921;
            // 20230921 is skipped, so remaining is [20231127] and the summary is cancelled. If
            // 20230920 were still active, remaining would have size 2 and the summary would stay.
            if (remaining.size() == 1 && ((StatusBarNotification) remaining.get(0)).getId() == summaryId) {
                CotaLog.logDebug(TAG, "only the group left, delete it.");
                this.notificationManager.cancel(summaryId);
            }
        }
    }

    /**
     * Removes the company update posted by notifyCompanyUpdate, then drops the company summary
     * 20231127 if no other company child is active.
     */
    public void cancelUpdateNotification() {
        CotaLog.logDebug(TAG, "cancel notification:20230921");
        this.notificationManager.cancel(20230921);
        cancelGroupIfLast(20230921, 20231127);
    }

    /**
     * Removes the prompt that showActionNotification posts under 88866. It does not touch the
     * 20230920 company variant.
     */
    public void cancelActionNotification() {
        CotaLog.logDebug(TAG, "cancel the Notification");
        this.notificationManager.cancel(88866);
    }

    /**
     * Clears the pac_wlan_notification pref set by notifyPacWifiAppointment(false), removes its
     * notification 20230701, and drops the PAC summary if it was the last child.
     */
    public void cancelPacWifiAppointment() {
        CotaLog.logDebug(TAG, "cancelPacWifiAppointment");
        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).putValue("pac_wlan_notification", false);
        this.notificationManager.cancel(20230701);
        cancelGroupIfLast(20230701, 20230702);
    }

    /**
     * Removes the upgrade prompt posted by notifyUpgrade and clears the pref flag that
     * notifyUpgrade set to true after posting.
     */
    public void cancelRebootNotification() {
        this.notificationManager.cancel(1988923);
        DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.reboot_notify_upgrade", false);
    }

    /**
     * Builds a PendingIntent that opens GuideActivity. 268468224 is FLAG_ACTIVITY_NEW_TASK |
     * FLAG_ACTIVITY_CLEAR_TASK, which is needed to start an activity from a non-activity context,
     * and request code 1 keeps it apart from other activity PendingIntents.
     */
    public PendingIntent createGuidePendingIntent() {
        Intent intent = new Intent();
        intent.setClass(this.context, GuideActivity.class);
        intent.setFlags(268468224);
        return PendingIntent.getActivity(this.context, 1, intent, 335544320);
    }

    /**
     * Posts a prompt chosen by flag under id 88866. Accepted flags are 4, 5, 6, 7, 8, 9, 41 and
     * 42; any other value throws IllegalArgumentException. Flag 4 in company mode instead posts a
     * separate grouped notification, 20230920.
     */
    public void showActionNotification(int flag) {
        Objects.requireNonNull(UserUnlockState.getInstance(this.context));
        if (CommonUtil.isForceUpdate()) {
            CotaLog.logDebug("NotificationHelper", "we in the work profile, don`t notify!");
            return;
        }
        Notification.Builder builder = new Notification.Builder(this.context, "cota_notify_channel_id");
        builder.setOngoing(true).setAutoCancel(true).setSmallIcon(R.drawable.oplus_cota_notification);
        Intent intent = new Intent("oplus.intent.action.COTA_DOWNLOAD");
        if (CommonUtil.isCompanyActive()) {
            intent = new Intent("oplus.intent.action.COMPANY_DOWNLOAD");
        }
        Intent explicitIntent = CommonUtil.getExplicitIntent(this.context, intent);
        if (explicitIntent == null) {
            CotaLog.logDebug("NotificationHelper", "entry ui is not exist!!");
            return;
        }
        // Default tap target for every flag, with request code 4. Cases 7, 8, 9 and 42 replace it
        // with a request-code-0 intent built from intent2.
        PendingIntent activity = PendingIntent.getActivity(this.context, 4, explicitIntent, 335544320);
        builder.setContentIntent(activity);
        // Copy of the explicit intent that carries showHintMsg=false plus a per-case extra marking
        // which prompt started the activity.
        Intent intent2 = new Intent(explicitIntent);
        intent2.putExtra("showHintMsg", false);
        CotaLog.logDebug("NotificationHelper", "notifyAction flag = " + flag);
        // Flag 41 takes the last else branch and flag 42 the one before it; all other values go
        // through the switch.
        if (flag != 41) {
            if (flag != 42) {
                switch (flag) {
                    case 4:
                        // In company mode the prompt goes into the company group as id 20230920
                        // and the method returns, so 88866 is not posted for this flag.
                        if (CommonUtil.isCompanyActive()) {
                            String string = this.context.getString(2131820645);
                            String string2 = this.context.getString(2131820647);
                            showCompanyGroup(NOTIFY_CHANNEL_ID);
                            Notification.Builder smallIcon = new Notification.Builder(this.context, NOTIFY_CHANNEL_ID)
                                    .setAutoCancel(true)
                                    .setContentTitle(string)
                                    .setContentText(string2)
                                    .setContentIntent(activity)
                                    .setSmallIcon(R.drawable.oplus_cota_notification)
                                    .setGroup(GROUP_NAME)
                                    .setStyle(new Notification.BigTextStyle().bigText(string2));
                            setCompanyHeader(smallIcon);
                            this.notificationManager.notify(20230920, smallIcon.build());
                            return;
                        }
                        builder.setContentTitle(this.context.getString(R.string.network_status_changed_alert)).setAutoCancel(true);
                        break;
                    case 5:
                        // The battery threshold shown in the text is the literal "20%" substituted
                        // into the string's format slot.
                        String format = String.format(this.context.getString(R.string.battery_low), "20%");
                        builder.setContentTitle(this.context.getString(R.string.battery_low_alert)).setContentText(format);
                        intent2.putExtra("fromBatteryLowNotificationAction", true);
                        // Request code 5 is used by both cases 5 and 6. Extras do not count when
                        // PendingIntents are matched, so posting one cancels the other's earlier
                        // PendingIntent through FLAG_CANCEL_CURRENT.
                        builder.addAction(new Notification.Action.Builder(null, this.context.getString(R.string.cota_dialog_btn_cancel), PendingIntent.getActivity(this.context, 5, intent2, 335544320)).build());
                        break;
                    case 6:
                        builder.setContentTitle(this.context.getString(R.string.insufficient_external_storage_alert));
                        builder.setContentText(this.context.getString(R.string.insufficient_external_storage_available));
                        intent2.putExtra("fromSwitchToStorageNotificationAction", true);
                        builder.addAction(new Notification.Action.Builder(null, this.context.getString(R.string.small_storage_manager), PendingIntent.getActivity(this.context, 5, intent2, 335544320)).build());
                        break;
                    case 7:
                        builder.setWhen(System.currentTimeMillis());
                        builder.setOngoing(true);
                        // Priority 1 is Notification.PRIORITY_HIGH. It only affects devices that
                        // ignore channels, where the channel importance is used instead.
                        builder.setPriority(1);
                        // The content intent set earlier is replaced here; intent2 uses request
                        // code 0 and carries showHintMsg=false.
                        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent2, 335544320)).setContentTitle(this.context.getString(R.string.notify_update)).setContentText("");
                        break;
                    case 8:
                        builder.setWhen(System.currentTimeMillis());
                        builder.setPriority(1);
                        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent2, 335544320)).setContentTitle(this.context.getString(R.string.restart_service)).setContentText(this.context.getString(R.string.restart_cota));
                        break;
                    case 9:
                        builder.setWhen(System.currentTimeMillis());
                        builder.setPriority(1);
                        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent2, 335544320)).setContentTitle(this.context.getString(2131820932)).setContentText("");
                        break;
                    default:
                        throw new IllegalArgumentException(StringBuilders.concat("Unknown flag ", flag));
                }
            } else {
                builder.setWhen(System.currentTimeMillis());
                builder.setPriority(1);
                builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent2, 335544320)).setContentTitle(this.context.getString(2131820932)).setContentText("").setStyle(new Notification.BigTextStyle().bigText(""));
            }
        } else {
            // The storage message includes the formatted download size from
            // CommonUtil.getFormattedDownloadSize.
            String format2 = String.format(this.context.getString(R.string.insufficient_device_storage_available), CommonUtil.getFormattedDownloadSize(this.context));
            builder.setContentTitle(this.context.getString(R.string.insufficient_device_storage_alert)).setContentText(format2).setStyle(new Notification.BigTextStyle().bigText(format2));
            intent2.putExtra("fromInsufficientStorageNotificationAction", true);
        }
        // In company mode the company group summary is posted with it.
        if (CommonUtil.isCompanyActive()) {
            setCompanyHeader(builder);
            showCompanyGroup(NOTIFY_CHANNEL_ID);
        }
        // All non-returning branches, including flag 4 outside company mode, end here and replace
        // any earlier prompt with the same id.
        this.notificationManager.notify(88866, builder.build());
    }

    /**
     * Posts the company summary first and then the ongoing company update under 20230921, whose
     * tap starts CotaService with the guide-from-notification action. It then adds one to the
     * company prompt_update_times pref.
     */
    public void notifyCompanyUpdate() {
        String string = this.context.getString(R.string.cota_share_update);
        String string2 = this.context.getString(R.string.cota_share_updating);
        showCompanyGroup(NOTIFY_CHANNEL_ID);
        Notification.Builder builder = new Notification.Builder(this.context, NOTIFY_CHANNEL_ID)
                .setOngoing(true)
                .setContentTitle(string)
                .setContentText(string2)
                .setSmallIcon(R.drawable.oplus_cota_notification)
                .setGroup(GROUP_NAME)
                .setStyle(new Notification.BigTextStyle().bigText(string2));
        setCompanyHeader(builder);
        Intent intent = new Intent(this.context, CotaService.class);
        intent.setAction("oplus.intent.action.GUIDE_FROM_NOTIFICATION");
        // Request code 0 with CANCEL_CURRENT | IMMUTABLE; the service PendingIntent does not
        // collide with activity PendingIntents that use code 0, because their kinds differ.
        builder.setContentIntent(PendingIntent.getService(this.context, 0, intent, 335544320));
        this.notificationManager.notify(20230921, builder.build());
        HashMap prefMap = DomainTypePrefUtil.domainPrefValueMap;
        DownloadType downloadType = DownloadType.TYPE_COMPANY;
        // Reads the stored count, defaulting to 0, and adds one, so the first call stores 1 and
        // the next stores 2.
        int promptTimes = ((Integer) ((DomainTypePrefUtil.PrefHelper.DomainPrefs) prefMap.get(downloadType)).getValueIfPresent("pref.prompt_update_times", 0)).intValue() + 1;
        DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue("pref.prompt_update_times", promptTimes);
    }

    /**
     * Posts the PAC "has update" prompt under 20230613, opening GuideActivity on tap. It does
     * nothing when CommonUtil.shouldTriggerPac returns false.
     */
    public void notifyPacHasUpdate() {
        CotaLog.logDebug(TAG, "notify pac has update");
        if (!CommonUtil.shouldTriggerPac(this.context)) {
            CotaLog.logDebug(TAG, "already showed recommend app activity.");
            return;
        }
        // The PAC channel is created again here with its id as its name; the constructor already
        // created it with the shared resource name.
        NotificationChannel notificationChannel = new NotificationChannel(PAC_NOTIIFY_CHANNEL_ID, PAC_NOTIIFY_CHANNEL_ID, 4);
        this.notificationManager.createNotificationChannel(notificationChannel);
        String string = this.context.getString(2131820968);
        String string2 = this.context.getString(2131820944);
        // The summary is posted before the child so the child joins an existing group.
        showPacGroup(20230702, PAC_GROUP_NAME);
        Notification.Builder builder = new Notification.Builder(this.context, PAC_NOTIIFY_CHANNEL_ID)
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentTitle(string)
                .setSmallIcon(R.drawable.oplus_cota_notification)
                .setContentText(string2)
                .setStyle(new Notification.BigTextStyle().bigText(string2))
                .setGroup(PAC_GROUP_NAME);
        setPacHeader(builder);
        builder.setContentIntent(createGuidePendingIntent());
        this.notificationManager.notify(20230613, builder.build());
    }

    /**
     * Posts the download-finished prompt under 1988925 on the max-importance channel. The text
     * depends on company mode and on two operator package names, and clearNotifications runs
     * first.
     */
    public void notifyDownloadFinish() {
        Objects.requireNonNull(UserUnlockState.getInstance(this.context));
        if (CommonUtil.isForceUpdate()) {
            CotaLog.logDebug("NotificationHelper", "we in the work profile, don`t notify!");
            return;
        }
        Notification.Builder builder = new Notification.Builder(this.context, "cota_notify_download_finish_channel_id");
        String string = this.context.getString(2131820933);
        // Both strings are format patterns filled with the package name from
        // CommonUtil.getCotaPackageName.
        String format = String.format(CommonUtil.isCompanyActive() ? this.context.getString(2131820934) : string, CommonUtil.getCotaPackageName());
        // For these two package names the message comes from OperatorStrings and replaces the
        // formatted text above.
        if ("Vodafone".equals(CommonUtil.getCotaPackageName()) || "Vodacom".equals(CommonUtil.getCotaPackageName())) {
            format = new com.airbnb.lottie.OperatorStrings(this.context).getString(CommonUtil.getCotaPackageName(), 2131820933);
        }
        builder.setOngoing(true).setSmallIcon(R.drawable.oplus_cota_notification).setContentText(format).setStyle(new Notification.BigTextStyle().bigText(format));
        builder.setChannelId("cota_notify_download_finish_channel_id");
        Intent intent = new Intent("oplus.intent.action.COTA_DOWNLOAD");
        Intent explicitIntent = CommonUtil.getExplicitIntent(this.context, intent);
        if (explicitIntent == null) {
            CotaLog.logDebug("NotificationHelper", "entry ui is not exist!!");
            return;
        }
        Intent intent2 = new Intent(explicitIntent);
        intent2.setPackage("com.oplus.cota");
        intent2.setFlags(268468224);
        intent2.putExtra("fromDownloadFinishNotification", true);
        // The tap (request code 3) and the action button (request code 2) open the same intent2,
        // with the same flags and the fromDownloadFinishNotification extra.
        builder.setContentIntent(PendingIntent.getActivity(this.context, 3, intent2, 335544320));
        PendingIntent activity = PendingIntent.getActivity(this.context, 2, intent2, 335544320);
        String string2 = this.context.getString(2131820928);
        if ("Vodafone".equals(CommonUtil.getCotaPackageName()) || "Vodacom".equals(CommonUtil.getCotaPackageName())) {
            string2 = this.context.getString(2131820929);
        }
        builder.addAction(new Notification.Action.Builder(null, string2, activity).build());
        Notification build = builder.build();
        // 16 is Notification.FLAG_AUTO_CANCEL, set on the built notification because the builder
        // was not given setAutoCancel.
        build.flags |= 16;
        clearNotifications();
        this.notificationManager.notify(1988925, build);
    }

    /**
     * Posts a per-package failure notice in the PAC group. Tapping it starts the service that
     * retries the download for packageName. It also marks that package's appointment_install pref
     * true, and posts nothing during a silent download.
     */
    public void notifyPacDownloadFail(String packageName) {
        CotaLog.logDebug(TAG, "notifyPacDownloadFail: " + packageName);
        DownloadType downloadType = DownloadType.TYPE_PAC;
        if (CommonUtil.isSilentDownload()) {
            CotaLog.logDebug(TAG, "silent download, do not show notification.");
            return;
        }
        // Parser index 2 is the one looked up for PAC modules here and in notifyPacFailDialog.
        ModuleParser loadParser = DownloadHelper.getInstance().getParser(2);
        NotificationChannel notificationChannel = new NotificationChannel(PAC_NOTIIFY_CHANNEL_ID, PAC_NOTIIFY_CHANNEL_ID, 4);
        this.notificationManager.createNotificationChannel(notificationChannel);
        ModuleInfo moduleInfo = loadParser.findByPackage(packageName);
        // The app name shown in the title comes from the module info resolved for this package.
        String resolveAppNameFromContext = moduleInfo.resolveAppNameFromContext(this.context);
        String string = this.context.getString(2131820949, resolveAppNameFromContext);
        String string2 = this.context.getString(2131820629);
        Intent intent = new Intent("com.oplus.cota.action.DOWNLOAD_ONE_PAC");
        // A service intent must name its package to be started.
        intent.setPackage("com.oplus.cota");
        intent.putExtra("pacName", packageName);
        CotaLog.logDebug(TAG, "info=" + moduleInfo);
        showPacGroup(20230702, PAC_GROUP_NAME);
        // Id and request code are packageName.hashCode() % 1000, from -999 to 999. For example, a
        // hash of -12345 gives -345. Names with the same remainder share one slot, and
        // notifyPacFailDialog reuses the same slot for the same name.
        PendingIntent service = PendingIntent.getService(this.context, packageName.hashCode() % 1000, intent, 335544320);
        Notification.Builder builder = new Notification.Builder(this.context, PAC_NOTIIFY_CHANNEL_ID)
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentTitle(string)
                .setContentText(string2)
                .setContentIntent(service)
                .setSmallIcon(R.drawable.oplus_cota_notification)
                .setStyle(new Notification.BigTextStyle().bigText(string2))
                .setGroup(PAC_GROUP_NAME);
        setPacHeader(builder);
        CotaLog.logDebug(TAG, StringBuilders.of("package notification id:").append(packageName.hashCode() % 1000).toString());
        this.notificationManager.notify(packageName.hashCode() % 1000, builder.build());
        // Stored under a key built from the package name, so each package keeps its own flag.
        DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue(StringBuilders.concat("pref.appointment_install_", packageName), true);
    }

    /**
     * Same slot, group and pref as notifyPacDownloadFail for the same package, so it replaces that
     * notice; tapping starts the PAC fail dialog service.
     */
    public void notifyPacFailDialog(String packageName) {
        CotaLog.logDebug(TAG, "notifyPacDownloadFail: " + packageName);
        DownloadType downloadType = DownloadType.TYPE_PAC;
        if (CommonUtil.isSilentDownload()) {
            CotaLog.logDebug(TAG, "silent download, do not show notification.");
            return;
        }
        ModuleInfo moduleInfo = DownloadHelper.getInstance().getParser(2).findByPackage(packageName);
        String resolveAppNameFromContext = moduleInfo.resolveAppNameFromContext(this.context);
        String string = this.context.getString(2131820751, resolveAppNameFromContext);
        String string2 = this.context.getString(2131820589);
        Intent intent = new Intent("com.oplus.cota.action.PAC_FAIL_DIALOG");
        // A service intent must name its package to be started.
        intent.setPackage("com.oplus.cota");
        intent.putExtra("pacName", packageName);
        CotaLog.logDebug(TAG, "info=" + moduleInfo);
        showPacGroup(20230702, PAC_GROUP_NAME);
        // Request code packageName.hashCode() % 1000, the same as the notification id. The action
        // differs from notifyPacDownloadFail, so the two PendingIntents do not replace each other.
        PendingIntent service = PendingIntent.getService(this.context, packageName.hashCode() % 1000, intent, 335544320);
        Notification.Builder builder = new Notification.Builder(this.context, PAC_NOTIIFY_CHANNEL_ID)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentTitle(string)
                .setContentText(string2)
                .setContentIntent(service)
                .setSmallIcon(R.drawable.oplus_cota_notification)
                .setStyle(new Notification.BigTextStyle().bigText(string2))
                .setGroup(PAC_GROUP_NAME);
        setPacHeader(builder);
        CotaLog.logDebug(TAG, StringBuilders.of("package notification id:").append(packageName.hashCode() % 1000).toString());
        this.notificationManager.notify(packageName.hashCode() % 1000, builder.build());
        // Sets the same appointment_install pref as notifyPacDownloadFail.
        DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue(StringBuilders.concat("pref.appointment_install_", packageName), true);
    }

    /**
     * Posts the PAC Wi-Fi appointment notice under 20230701. With justShow false it records
     * pac_wlan_notification=true and opens GuideActivity on tap; with justShow true the notice is
     * shown with no tap action and the pref is unchanged.
     */
    public void notifyPacWifiAppointment(boolean justShow) {
        CotaLog.logDebug(TAG, "notifyPacWifiAppointment, justShow:" + justShow);
        if (!justShow) {
            DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).putValue("pac_wlan_notification", true);
        }
        String string = this.context.getString(2131820590);
        String string2 = this.context.getString(2131820593);
        // The summary id and group match the groupNames entry, so cancelPacWifiAppointment can
        // later remove the summary too.
        showPacGroup(20230702, PAC_GROUP_NAME);
        Notification.Builder builder = new Notification.Builder(this.context, PAC_NOTIIFY_CHANNEL_ID).setOngoing(true).setAutoCancel(true).setContentTitle(string).setContentText(string2).setSmallIcon(R.drawable.oplus_cota_notification).setStyle(new Notification.BigTextStyle().bigText(string2)).setGroup(PAC_GROUP_NAME);
        setPacHeader(builder);
        if (!justShow) {
            builder.setContentIntent(createGuidePendingIntent());
        }
        this.notificationManager.notify(20230701, builder.build());
    }

    /**
     * Posts the reboot prompt under 1988926 after clearNotifications, then schedules a repeating
     * alarm that restarts CotaService with repeatRestartNotification=true.
     */
    public void notifyRebootDialog() {
        Objects.requireNonNull(UserUnlockState.getInstance(this.context));
        if (CommonUtil.isForceUpdate()) {
            CotaLog.logDebug("NotificationHelper", "we in the work profile, don`t notify!");
            return;
        }
        Notification.Builder builder = new Notification.Builder(this.context, "cota_notify_download_finish_channel_id");
        String string = this.context.getString(2131820931);
        builder.setOngoing(true).setSmallIcon(R.drawable.oplus_cota_notification).setAutoCancel(true).setContentText(string).setStyle(new Notification.BigTextStyle().bigText(string));
        builder.setChannelId("cota_notify_download_finish_channel_id");
        Intent intent = new Intent("oplus.intent.action.COTA_DOWNLOAD");
        // The explicit entry intent is only checked for existence; the tap and button both start
        // the reboot-dialog service intent built below.
        if (CommonUtil.getExplicitIntent(this.context, intent) == null) {
            CotaLog.logDebug("NotificationHelper", "entry ui is not exist!!");
            return;
        }
        Intent intent2 = new Intent("com.oplus.cota.COTA_SHOW_REBOOT_DIALOG");
        intent2.setPackage("com.oplus.cota");
        intent2.putExtra("button_click", "update_reboot");
        // Tap (request code 3) and button (request code 2) send the same service intent with
        // button_click=update_reboot.
        builder.setContentIntent(PendingIntent.getService(this.context, 3, intent2, 335544320));
        PendingIntent service = PendingIntent.getService(this.context, 2, intent2, 335544320);
        builder.addAction(new Notification.Action.Builder(null, this.context.getString(2131820929), service).build());
        Notification build = builder.build();
        // 16 is Notification.FLAG_AUTO_CANCEL, added after build.
        build.flags |= 16;
        clearNotifications();
        this.notificationManager.notify(1988926, build);
        // Re-show the restart reminder once a day
        Context appContext = this.context;
        Intent restartIntent = new Intent("com.oplus.cota.START_SERVICE");
        restartIntent.setClass(appContext, CotaService.class);
        restartIntent.putExtra("repeatRestartNotification", true);
        // 201326592 is PendingIntent.FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE, so repeated calls reuse
        // one PendingIntent that cancel can match.
        PendingIntent restartService = PendingIntent.getService(appContext, 0, restartIntent, 201326592);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first leaves one schedule per call, whose start is reset to a day from now.
        alarmManager.cancel(restartService);
        // Type 3 is AlarmManager.ELAPSED_REALTIME, which does not wake the device. 86400000 ms is
        // 24 × 60 × 60 × 1000, one day, used both as the first delay and as the interval.
        alarmManager.setInexactRepeating(3, SystemClock.elapsedRealtime() + 86400000L, 86400000L, restartService);
    }

    /**
     * Posts a resume prompt under 20200610 that shows the stored progress and has a start-download
     * action. It does not call clearNotifications.
     */
    public void notifyResumeDownload() {
        Objects.requireNonNull(UserUnlockState.getInstance(this.context));
        if (CommonUtil.isForceUpdate()) {
            CotaLog.logDebug("NotificationHelper", "we in the work profile, don`t notify!");
            return;
        }
        CotaLog.logDebug("NotificationHelper", "notifyResumeDownload");
        CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getInfoByType(CotaValueController.getInstance().currentType.code);
        if (CommonUtil.isInfoEmpty(cotaInfo)) {
            CotaLog.logDebug("NotificationHelper", "cotaInfo is null, don`t notify!");
            return;
        }
        long totalSize = Long.parseLong(cotaInfo.patchSize);
        long downloadedSize = ((Long) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.downloaded_size", 0L)).longValue();
        int percent = 0;
        // Same percent computation as showDownloadingNotification: for example 600 of 2400 bytes
        // gives 25.
        if (totalSize != 0) {
            percent = (int) (((float) downloadedSize) / (((float) totalSize) * 1.0f) * 100.0f);
        }
        Notification.Builder builder = new Notification.Builder(this.context, "cota_notify_channel_id");
        builder.setSmallIcon(R.drawable.oplus_cota_notification).setOngoing(true).setAutoCancel(true).setProgress(100, percent, false).setContentTitle(this.context.getString(2131820937) + percent + "%");
        builder.setChannelId("cota_notify_channel_id");
        Intent intent = new Intent("oplus.intent.action.COTA_DOWNLOAD");
        Intent explicitIntent = CommonUtil.getExplicitIntent(this.context, intent);
        if (explicitIntent == null) {
            CotaLog.logDebug("NotificationHelper", "entry ui is not exist!!");
            return;
        }
        explicitIntent.setFlags(268468224);
        explicitIntent.setPackage("com.oplus.cota");
        // 67108864 here is PendingIntent.FLAG_IMMUTABLE alone, without CANCEL_CURRENT, so an
        // existing matching PendingIntent is reused unchanged.
        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, explicitIntent, 67108864));
        Intent intent2 = new Intent("com.oplus.cota.COTA_START_DOWNLOAD");
        intent2.setPackage("com.oplus.cota");
        intent2.putExtra("button_click", "update_right_now");
        // The button starts COTA_START_DOWNLOAD with button_click=update_right_now, using request
        // code 1.
        builder.addAction(new Notification.Action.Builder(null, this.context.getString(2131820606), PendingIntent.getService(this.context, 1, intent2, 335544320)).build());
        Notification build = builder.build();
        this.notificationManager.notify(20200610, build);
    }

    /**
     * Posts the upgrade prompt under 1988923 and then records reboot_notify_upgrade=true for the
     * current type.
     */
    public void notifyUpgrade() {
        Objects.requireNonNull(UserUnlockState.getInstance(this.context));
        if (CommonUtil.isForceUpdate()) {
            CotaLog.logDebug("NotificationHelper", "we in the work profile, don`t notify!");
            return;
        }
        CotaLog.logDebug("NotificationHelper", "notifyUpgrade");
        String string = this.context.getString(2131820942);
        String format = String.format(string, CommonUtil.getCotaPackageName());
        // The company text overrides the default, and the two operator package names override
        // both, with fixed strings that take no format arguments.
        if (CommonUtil.isCompanyActive()) {
            format = String.format(this.context.getString(2131820943), CommonUtil.getCotaPackageName());
        }
        if ("Vodafone".equals(CommonUtil.getCotaPackageName())) {
            format = this.context.getString(2131820718);
        } else if ("Vodacom".equals(CommonUtil.getCotaPackageName())) {
            format = this.context.getString(2131820717);
        }
        Notification.Builder builder = new Notification.Builder(this.context, "cota_notify_channel_id");
        builder.setOngoing(true).setSmallIcon(R.drawable.oplus_cota_notification).setContentText(format).setStyle(new Notification.BigTextStyle().bigText(format));
        builder.setChannelId("cota_notify_channel_id");
        Intent intent = new Intent("oplus.intent.action.COTA_DOWNLOAD");
        Intent explicitIntent = CommonUtil.getExplicitIntent(this.context, intent);
        if (explicitIntent == null) {
            CotaLog.logDebug("NotificationHelper", "entry ui is not exist!!");
            return;
        }
        explicitIntent.setFlags(268468224);
        // Tap uses request code 0 with FLAG_IMMUTABLE only. No package is set on this explicit
        // intent, unlike the other entry intents.
        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, explicitIntent, 67108864));
        Intent intent2 = new Intent("com.oplus.cota.COTA_START_DOWNLOAD");
        intent2.setPackage("com.oplus.cota");
        intent2.putExtra("button_click", "update_right_now");
        PendingIntent service = PendingIntent.getService(this.context, 2, intent2, 335544320);
        String string2 = this.context.getString(2131820930);
        if ("Vodafone".equals(CommonUtil.getCotaPackageName()) || "Vodacom".equals(CommonUtil.getCotaPackageName())) {
            string2 = this.context.getString(2131820612);
        }
        builder.addAction(new Notification.Action.Builder(null, string2, service).build());
        Notification build = builder.build();
        // clearNotifications sets reboot_notify_upgrade to false, so the pref write below must
        // follow it to leave the flag true.
        clearNotifications();
        this.notificationManager.notify(1988923, build);
        DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.reboot_notify_upgrade", true);
    }

    /**
     * Posts the "wait for Wi-Fi" prompt under 20200512 after clearNotifications. Tapping opens the
     * entry activity with resultWaitWifiDialog, and the button starts the download with
     * wifiappointmentnotification=true.
     */
    public void notifyWifiAppointment() {
        Objects.requireNonNull(UserUnlockState.getInstance(this.context));
        if (CommonUtil.isForceUpdate()) {
            CotaLog.logDebug("NotificationHelper", "we in the work profile, don`t notify!");
            return;
        }
        CotaLog.logDebug("NotificationHelper", "notifyWifiAppoitment");
        String string = this.context.getString(2131821010);
        String format = String.format(CommonUtil.isCompanyActive() ? this.context.getString(2131821011) : string, CommonUtil.getCotaPackageName());
        if ("Vodafone".equals(CommonUtil.getCotaPackageName())) {
            // For these two package names the text is rebuilt around the formatted download size
            // instead of the package name.
            format = String.format(this.context.getString(2131820746), CommonUtil.getFormattedDownloadSize(this.context));
        } else if ("Vodacom".equals(CommonUtil.getCotaPackageName())) {
            format = String.format(this.context.getString(2131820745), CommonUtil.getFormattedDownloadSize(this.context));
        }
        Notification.Builder builder = new Notification.Builder(this.context, "cota_notify_channel_id");
        builder.setOngoing(true).setSmallIcon(R.drawable.oplus_cota_notification).setContentText(format).setStyle(new Notification.BigTextStyle().bigText(format));
        builder.setChannelId("cota_notify_channel_id");
        Intent intent = new Intent("oplus.intent.action.COTA_DOWNLOAD");
        Intent explicitIntent = CommonUtil.getExplicitIntent(this.context, intent);
        if (explicitIntent == null) {
            CotaLog.logDebug("NotificationHelper", "entry ui is not exist!!");
            return;
        }
        explicitIntent.setPackage("com.oplus.cota");
        explicitIntent.putExtra("resultWaitWifiDialog", true);
        explicitIntent.setFlags(268468224);
        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, explicitIntent, 335544320));
        Intent intent2 = new Intent("com.oplus.cota.COTA_START_DOWNLOAD");
        intent2.setPackage("com.oplus.cota");
        intent2.putExtra("wifiappointmentnotification", true);
        // Request code 1 for a service PendingIntent; notifyResumeDownload uses the same code and
        // action, so posting one cancels the other's PendingIntent through FLAG_CANCEL_CURRENT.
        builder.addAction(new Notification.Action.Builder(null, this.context.getString(2131820768), PendingIntent.getService(this.context, 1, intent2, 335544320)).build());
        clearNotifications();
        this.notificationManager.notify(20200512, builder.build());
    }

    /**
     * Adds the "android.substName" extra, which asks the platform to show appName in the
     * notification header in place of the app label. The platform honours it only for apps allowed
     * to substitute that name.
     */
    public void setNotificationHeader(Notification.Builder builder, String appName) {
        CotaLog.logDebug(TAG, "setting notification header: " + appName);
        Bundle bundle = new Bundle();
        bundle.putString("android.substName", appName);
        builder.addExtras(bundle);
    }

    /**
     * Company notifications show the company update string as their header name.
     */
    public void setCompanyHeader(Notification.Builder builder) {
        setNotificationHeader(builder, this.context.getString(R.string.cota_share_update));
    }

    public void setPacHeader(Notification.Builder builder) {
        setNotificationHeader(builder, this.context.getString(2131820968));
    }

    /**
     * Removes only the Wi-Fi appointment prompt; clearNotifications also removes it along with the
     * other ids.
     */
    public void cancelWifiAppointmentNotification() {
        this.notificationManager.cancel(20200512);
    }
}
