/*
 * Receives intent actions sent to this started service and turns each into a numbered message for
 * ServiceHandler, which runs on a dedicated background looper and queries for updates, starts
 * downloads, shows dialogs, notifications and toasts, reboots the device at night, downloads
 * single packages and posts status callbacks to a server. onCreate must run before onStartCommand
 * because it creates the handler that every action uses. Much of the state is shared through
 * singletons: DownloadHelper's download status, the per-domain preference maps,
 * CotaValueController's current type and CotaDialogHelper's dialog flag. Many actions remove a
 * pending message of the same code before sending a new one, so at most one copy waits in the
 * queue. ScreenOffReceiver stores the screen-off time that the night reboot message later checks.
 */
package com.oplus.cota.main.service;

import android.app.Service;
import android.app.StatusBarManager;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.oplus.cota.CotaApplication;
import com.oplus.cota.R;
import com.oplus.cota.main.activity.CompanyDownloadActivity;
import com.oplus.cota.main.activity.DownloadActivity;
import com.oplus.cota.main.activity.GuideActivity;

import java.util.HashMap;

import app.cota.query.CotaQueryHandler;
import app.dialog.StartDownloadRunnable;
import app.dialog.PacDialogRunnable;
import app.dialog.UpdateClickListener;
import app.download.model.DownloadFileInfo;
import app.error.ErrorReporter;
import app.util.CompatUtils;
import settings.SettingsHelper;
import app.sim.ModuleParser;
import app.sim.DownloadType;
import app.sim.ModuleInfo;
import text.StringBuilders;
import app.trigger.TriggerHelper;
import app.trigger.TriggerRunnable;

import cota.CommonUtil;
import cota.CotaDialogHelper;
import cota.CotaInfoUtil;
import cota.CotaLog;
import cota.CotaOperator;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.NotificationHelper;
import cota.StatisticsReporter;
import cota.UserSetupStatusObserver;
import cota.UserUnlockState;
import cota.download.DownloadHelper;
import cota.task.BackgroundTask;
import cota.ui.ServiceDownloadFailHandler;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CotaService extends Service {
    /**
     * Time in milliseconds of the last accepted update-dialog request; message 500 drops a new
     * request that comes within 1000 ms of it. It starts at 0, so the first request always passes
     * the check.
     */
    public static long lastDialogTime;
    /**
     * Application context set in onCreate; the receiver, the handler and promptUpdate all read it,
     * so none of them may run before onCreate.
     */
    public Context context;
    /**
     * Volatile because onCreate writes these fields on the main thread while handleMessage and
     * other callers read them, and the write must be visible to them.
     */
    public volatile Looper handlerLooper;
    public volatile ServiceHandler handler;
    /**
     * Built with the service and registered in onCreate; onDestroy unregisters this same instance.
     */
    public ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();

    /**
     * Counts one more prompt for the carrier domain and then shows dialog type 1 with an update
     * listener and a wait-for-Wi-Fi listener. Nothing is counted while an upgrade dialog is
     * already showing. Example: a stored count of 2 becomes 3, and a missing value is read as 0
     * and stored as 1.
     */
    public static void promptUpdate(CotaService service, Context context) {
        if (!CotaDialogHelper.getInstance().upgradeDialogShowing) {
            DownloadType downloadType = DownloadType.TYPE_CARRIER;
            int times = ((Integer) DomainTypePrefUtil.domainPrefValueMap.get(downloadType).getValueIfPresent("pref.prompt_update_times", 0)).intValue() + 1;
            DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue("pref.prompt_update_times", times);
            CotaDialogHelper.getInstance().showDialogByType(context, 1, true, new UpdateClickListener(context), new WaitWifiDialogClickListener(service, context));
        }
    }

    /**
     * Any exception from collapsing the panels is logged and swallowed, so the callers still go on
     * to start their activity or send their message afterwards.
     */
    public final void collapseStatusBar() {
        StatusBarManager statusBarManager = (StatusBarManager) this.context.getSystemService("statusbar");
        com.oplus.wrapper.app.StatusBarManager ds = new com.oplus.wrapper.app.StatusBarManager(statusBarManager);
        try {
            ds.collapsePanels();
        } catch (Exception e) {
            CotaLog.logWarn("CotaService", StringBuilders.of("collapseNotificaitonPanels ").append(e.getMessage()).toString());
        }
    }

    /**
     * Removes any pending 400 first, so several start requests in a row queue only one download
     * start; case 400 itself then refuses to start while a download is already in progress.
     */
    public final void startDownloadTask() {
        if (this.handler.hasMessages(400)) {
            this.handler.removeMessages(400);
        }
        Message obtainMessage = this.handler.obtainMessage(400);
        this.handler.sendMessage(obtainMessage);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        // All messages are handled on this background thread, so the blocking network call in case
        // 1006 does not run on the main thread.
        HandlerThread thread = new HandlerThread("CotaService");
        thread.start();
        this.handlerLooper = thread.getLooper();
        // getLooper returns null only when the thread is not alive; in that case the handler falls
        // back to the main looper.
        ServiceHandler serviceHandler = new ServiceHandler(this.handlerLooper != null ? this.handlerLooper : getMainLooper());
        this.handler = serviceHandler;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        // The receiver is unregistered in onDestroy.
        this.context.registerReceiver(this.screenOffReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public final void onDestroy() {
        CotaLog.logInfo("CotaService", "----------------- onDestroy");
        // Sets the shared DownloadHelper interrupted flag before the looper stops; quitting the
        // looper discards every message still pending, including delayed retries such as 800 and
        // 900.
        DownloadHelper.getInstance().interrupted = true;
        this.handlerLooper.quit();
        this.context.unregisterReceiver(this.screenOffReceiver);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // START_NOT_STICKY is returned on every path. A restart with a null intent does
            // nothing.
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        try {
            // A failure while reading the extras for this log line is caught and logged, and
            // handling of the action still goes on.
            CotaLog.logInfo("CotaService", "onStartCommand action=" + action + ",restart at night:" + intent.getBooleanExtra("restartAtNightAlarm", false));
        } catch (Exception e) {
            CotaLog.logWarn("CotaService", e.getMessage());
        }
        CotaLog.logInfo("CotaService", StringBuilders.of("isUserUnlocked:").append(UserUnlockState.getInstance(this.context).isUnlocked()).toString());
        // True only when the stored company-clear value is 0; it gates the SIM-change action and
        // the code-triggered query, and case 100 checks the same value again before querying.
        boolean needHandle = 0 == SettingsHelper.SettingsStore.getInt(this.context.getContentResolver(), "pref.company_clear_done");
        // On a SIM change, any pending unlock retry is dropped. If the user is unlocked, the
        // trigger task is dispatched at once; otherwise message 900 is sent after 2 s and keeps
        // retrying until unlock, then it queues a query. Example: unlock 5 s later gives roughly 3
        // polls and a query 3 s after that.
        if (action.equals("com.oplus.cota.COTA_SIM_STATE_CHANGED") && needHandle) {
            if (this.handler.hasMessages(900)) {
                this.handler.removeMessages(900);
            }
            if (UserUnlockState.getInstance(this.context).isUnlocked()) {
                String from = "simChanged";
                // "simChanged" is used only when the intent has no extras; when extras exist
                // without a "from" key, Bundle.getString yields null instead.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    from = extras.getString("from");
                }
                TriggerHelper triggerHelper = new TriggerHelper(getApplicationContext(), this.handler, from);
                if (triggerHelper.task != null) {
                    // The task travels as the message object, so case 100 can ask it whether a
                    // search is needed.
                    Message obtainMessage = this.handler.obtainMessage(100);
                    obtainMessage.obj = triggerHelper.task;
                    triggerHelper.task.dispatch(this.handler, obtainMessage);
                }
            } else {
                this.handler.sendEmptyMessageDelayed(900, 2000);
            }
        } else if (action.equals("com.oplus.cota.COTA_START_DOWNLOAD")) {
            boolean downloadWithCellular = intent.getBooleanExtra("downloadWithCellular", false);
            boolean fromWifiAppointment = intent.getBooleanExtra("wifiappointmentnotification", false);
            // Either extra allows cellular download, and any other start resets the permission to
            // false, so an earlier permission does not carry over into this download.
            if (downloadWithCellular || fromWifiAppointment) {
                DownloadHelper.getInstance().setAllowDownloadWithCellular(true);
            } else {
                DownloadHelper.getInstance().setAllowDownloadWithCellular(false);
            }
            // Drops a pending query, so a delayed query does not run while the download is
            // starting.
            if (this.handler.hasMessages(100)) {
                this.handler.removeMessages(100);
            }
            // For the notification's "update now" button, the download starts directly only on
            // non-mobile networks with battery at 20 or more and available storage above the
            // download size. Otherwise the panel is collapsed and DownloadActivity opens with a
            // hint. Example: battery at 15 opens the activity instead of downloading. The click is
            // reported in both cases.
            if ("update_right_now".equals(intent.getStringExtra("button_click"))) {
                if (CommonUtil.hasNewVersion(this.context)) {
                    DownloadHelper.getInstance().resetDownloadProgress();
                }
                // Storage exactly equal to the download size counts as too little, because the
                // test uses <=.
                if (CommonUtil.isMobileNetwork(this.context) || CommonUtil.getBatteryLevel(this.context) < 20 || CommonUtil.getAvailableStorage() <= CommonUtil.getDownloadSize()) {
                    collapseStatusBar();
                    Intent intent2 = new Intent();
                    intent2.putExtra("showHintMsg", true);
                    intent2.putExtra("fromWifiAppointmentNotificationAction", fromWifiAppointment);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.setClass(this.context, DownloadActivity.class);
                    this.context.startActivity(intent2);
                } else {
                    NotificationHelper.getInstance(this.context).clearNotifications();
                    startDownloadTask();
                }
                StatisticsReporter.sendTimesClickUpdate(this.context, "click_from_notification");
            } else {
                // Starts from any other source download at once, with no network, battery or
                // storage check here.
                startDownloadTask();
            }
            try {
                // Also sends 700 so the progress notification is refreshed for a download booked
                // through the Wi-Fi appointment.
                if (intent.getBooleanExtra("wifiappointmentdownload", false)) {
                    Message obtainMessage = this.handler.obtainMessage(700);
                    this.handler.sendMessage(obtainMessage);
                }
            } catch (Exception e2) {
                String message = e2.getMessage();
                CotaLog.logWarn("CotaService", message);
            }
        } else if (action.equals("com.oplus.cota.COTA_DOWNLOAD_BACKGROUND")) {
            // Either shows the download-failure toast (1000) or refreshes the progress
            // notification (700), never both.
            if (intent.getBooleanExtra("showDownloadErrorToast", false)) {
                this.handler.sendEmptyMessage(1000);
            } else {
                Message obtainMessage = this.handler.obtainMessage(700);
                this.handler.sendMessage(obtainMessage);
            }
        } else if (action.equals("com.oplus.cota.COTA_SHOW_UPDATE_DIALOG")) {
            // Drops any running provisioning poll. The dialog message 500 is sent now if the
            // device is provisioned; otherwise 800 polls every 5 s and sends 500 once provisioning
            // is done.
            if (this.handler.hasMessages(800)) {
                this.handler.removeMessages(800);
            }
            if (CommonUtil.isDeviceProvisioned(this.context)) {
                Message obtainMessage2 = this.handler.obtainMessage(500);
                this.handler.sendMessage(obtainMessage2);
            } else {
                this.handler.sendEmptyMessageDelayed(800, 5000);
            }
        } else if (action.equals("com.oplus.cota.COTA_SHOW_REBOOT_DIALOG")) {
            // The panel is collapsed on this thread before the reboot dialog message is queued.
            collapseStatusBar();
            this.handler.sendMessage(this.handler.obtainMessage(600));
        } else if (action.equals("com.oplus.cota.START_SERVICE")) {
            // The flags below are checked one by one, so a single START_SERVICE intent can cancel
            // the provisioning poll, queue a query and queue both reboot messages at once.
            if (intent.getBooleanExtra("removeProvisionedMsg", false) && this.handler.hasMessages(800)) {
                CotaLog.logDebug("CotaService", "remove MSG_CHECK_DEVICE_PROVISIONED");
                this.handler.removeMessages(800);
            }
            if (intent.getBooleanExtra("queryUpdate", false)) {
                StringBuilder sb = new StringBuilder();
                sb.append("onStartCommand action=");
                sb.append(action);
                sb.append(",from:");
                sb.append(intent.getStringExtra("from"));
                CotaLog.logInfo("CotaService", sb.toString());
                if (this.handler.hasMessages(900)) {
                    this.handler.removeMessages(900);
                }
                // When unlocked, a pending query is replaced by one delayed 5 s, so repeated
                // requests within 5 s push the query back instead of running it several times;
                // when locked, the 900 unlock poll takes over.
                if (UserUnlockState.getInstance(this.context).isUnlocked()) {
                    if (this.handler.hasMessages(100)) {
                        this.handler.removeMessages(100);
                    }
                    Message obtainMessage3 = this.handler.obtainMessage(100);
                    this.handler.sendMessageDelayed(obtainMessage3, 5000);
                } else {
                    this.handler.sendEmptyMessageDelayed(900, 2000);
                }
            }
            // 1001 and 1002 are deduplicated the same way: a pending copy is removed and a new one
            // is sent at once.
            if (intent.getBooleanExtra("restartAtNightAlarm", false)) {
                if (this.handler.hasMessages(1001)) {
                    this.handler.removeMessages(1001);
                }
                this.handler.sendEmptyMessage(1001);
            }
            if (intent.getBooleanExtra("repeatRestartNotification", false)) {
                if (this.handler.hasMessages(1002)) {
                    this.handler.removeMessages(1002);
                }
                this.handler.sendEmptyMessage(1002);
            }
        } else if ("com.oplus.cota.action.PAC_FAIL_DIALOG".equals(action)) {
            Message obtainMessage4 = this.handler.obtainMessage(1003);
            Bundle extras2 = intent.getExtras();
            if (extras2 != null) {
                CotaLog.logDebug("CotaService", "show download dialog, extras: " + extras2);
                obtainMessage4.obj = new Bundle(extras2);
                this.handler.sendMessage(obtainMessage4);
            }
        } else if ("com.oplus.cota.action.DOWNLOAD_ONE_PAC".equals(action)) {
            // As with the failure dialog, an intent without extras queues nothing; the package
            // name read here is only logged, and case 1004 reads it again from the copy.
            Bundle extras3 = intent.getExtras();
            CotaLog.logDebug("CotaService", "download one pac: " + extras3);
            if (extras3 != null) {
                String string = extras3.getString("pacName");
                CotaLog.logDebug("CotaService", StringBuilders.of("extras: ").append(string).toString());
                Message obtainMessage4 = this.handler.obtainMessage(1004);
                obtainMessage4.obj = new Bundle(extras3);
                this.handler.sendMessage(obtainMessage4);
            }
        } else if ("com.oplus.cota.COMPANY_CLEAR_DIALOG".equals(action)) {
            // Replaces any pending clear-dialog message, so repeated requests show dialog type 13
            // once.
            if (this.handler.hasMessages(1005)) {
                this.handler.removeMessages(1005);
            }
            Message obtainMessage6 = this.handler.obtainMessage(1005);
            this.handler.sendMessage(obtainMessage6);
        } else if ("oplus.intent.action.COTA_FROM_CODE".equals(action) && needHandle) {
            if (this.handler.hasMessages(100)) {
                this.handler.removeMessages(100);
            }
            CotaValueController.getInstance().isSwitching = true;
            Message obtainMessage4 = this.handler.obtainMessage(100);
            obtainMessage4.arg1 = 1;
            this.handler.sendMessage(obtainMessage4);
        } else if ("com.oplus.cota.COMPANY_STATUS_CALLBACK".equals(action)) {
            // The copied extras carry the callback type, status and order id that case 1006 posts
            // to the server.
            Message obtainMessage4 = this.handler.obtainMessage(1006);
            Bundle extras5 = intent.getExtras();
            if (extras5 != null) {
                obtainMessage4.obj = new Bundle(extras5);
                this.handler.sendMessage(obtainMessage4);
            }
        } else if ("oplus.intent.action.GUIDE_FROM_NOTIFICATION".equals(action)) {
            if (!CommonUtil.isNetworkConnected(this.context)) {
                // Without network, nothing else is done.
                Toast.makeText(this.context, R.string.network_error_no_network, Toast.LENGTH_SHORT).show();
                return START_NOT_STICKY;
            }
            // With a network present, the update notification is cancelled and GuideActivity opens
            // in a fresh task marked as a company flow.
            NotificationHelper.getInstance(this.context).cancelUpdateNotification();
            Intent intent3 = new Intent();
            intent3.setClass(this.context, GuideActivity.class);
            intent3.putExtra("fromCompany", true);
            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.context.startActivity(intent3);
        }
        return START_NOT_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        CotaLog.logInfo("CotaService", "----------------- onTaskRemoved");
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven through startService intents.
        return null;
    }

    /**
     * Runs on the main thread, because it is registered without a handler. It records the
     * screen-off time only while the user is unlocked, under the current type's domain
     * preferences; case 1001 reads that value to decide whether the screen has been off long
     * enough to reboot.
     */
    public final class ScreenOffReceiver extends BroadcastReceiver {
        ScreenOffReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF") && UserUnlockState.getInstance(CotaService.this.context).isUnlocked()) {
                DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.last_screenoff_time", System.currentTimeMillis());
            }
        }
    }

    /**
     * Status is read once at the start of each message, so every check inside a case uses that
     * snapshot even if another thread changes DownloadHelper's status during handling.
     */
    public final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            DownloadHelper downloadHelper = DownloadHelper.getInstance();
            int status = downloadHelper.downloadStatus;
            String tag = "CotaService";
            CotaLog.logDebug(tag, StringBuilders.of("handle msg = ").append(message.what).append(", status = ").append(ErrorReporter.statusText(status)).toString());
            // Boxed zero used both as a default when reading preferences and as the value written
            // to reset them.
            Integer zero = 0;
            switch (message.what) {
                case 100:
                    // SIM info is refreshed before any early return, so it happens even when the
                    // query is skipped.
                    CommonUtil.updateSimCardInfo(CotaService.this.context, null);
                    // The log gives the reason: statuses 5, 7 and 9 stand for a package pending
                    // installation or downloading, so no new version is queried.
                    if (status == 7 || status == 9 || status == 5) {
                        CotaLog.logDebug(tag, "package pending for installation or downloading, don't query new version");
                        return;
                    }
                    // The object is set only on the SIM-change path; queries from 900,
                    // START_SERVICE or the code trigger carry null and skip the needsSearch check.
                    TriggerHelper.TriggerTask triggerTask = (TriggerHelper.TriggerTask) message.obj;
                    if (triggerTask != null && !triggerTask.needsSearch()) {
                        CotaLog.logDebug(tag, "do not query because the needToSearch is false");
                        return;
                    }
                    if (0 != SettingsHelper.SettingsStore.getInt(CotaService.this.context.getContentResolver(), "pref.company_clear_done")) {
                        CotaLog.logInfo(tag, "don't query because already rollBack");
                        return;
                    }
                    // The static observer is created and registered only while it is null and the
                    // report-once flag is still false, so at most one observer is registered per
                    // process.
                    if (!((Boolean) DomainTypePrefUtil.simCache.getFieldValue("pref.report_network_status_once", Boolean.FALSE)).booleanValue()) {
                        Context observerContext = CotaService.this.context;
                        CotaLog.logDebug("CommonUtil", "registerUserSetupObserverForStatus");
                        if (CommonUtil.userSetupStatusObserver == null) {
                            CommonUtil.userSetupStatusObserver = new UserSetupStatusObserver(observerContext);
                            Uri uriFor = Settings.Secure.getUriFor(CommonUtil.getUserSetupCompleteKey());
                            observerContext.getContentResolver().registerContentObserver(uriFor, false, CommonUtil.userSetupStatusObserver);
                        }
                    }
                    // Only the exact string "true" blocks the query; a missing or different value
                    // lets it run.
                    boolean isOTATriggerWorking = "true".equals(SettingsHelper.SettingsStore.getString(CotaService.this.context.getContentResolver(), "pref.ota_trigger"));
                    if (isOTATriggerWorking) {
                        CotaLog.logDebug(tag, "OTA trigger is working... ...");
                    } else {
                        // The query runs before the network check below, so a code trigger without
                        // network still queries, then shows the toast and returns before the
                        // post-query trigger setup.
                        boolean fromCode = message.arg1 == 1;
                        int queryResult = new CotaQueryHandler(CotaService.this.context).performQuery();
                        if (fromCode) {
                            CotaValueController.getInstance().isSwitching = false;
                            // Trigger mode is stored as 3 for code triggers on the company domain;
                            // other triggers store 2 or 1 on the current domain depending on
                            // whether user setup is complete.
                            DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).putValue("pref.trigger_mode", Integer.valueOf(3));
                            boolean isNetworkConnected = CommonUtil.isNetworkConnected(CotaService.this.context);
                            if (!isNetworkConnected) {
                                Toast.makeText(CotaService.this.context, R.string.network_error_no_network, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only results -1 and 0 lead to an activity; any other result does
                            // nothing more on this path.
                            if (-1 == queryResult) {
                                CompanyDownloadActivity.launchWithExtra(CotaService.this.context, "fromCode");
                            } else if (queryResult == 0) {
                                // Company decision order: empty company info opens the download
                                // screen; one-click revert with mount status 1 and an unfinished
                                // rollback restarts this service to show the clear dialog; no
                                // pending company with mount status 1 opens the download screen;
                                // everything else opens the guide.
                                int mountStatus = CotaOperator.isCompanyImageVerified();
                                CotaLog.logVerbose(tag, "mountStatus:" + mountStatus);
                                CotaInfoUtil.CotaInfo companyCotaInfo = CotaInfoUtil.getCompanyInfo();
                                if (CommonUtil.isInfoEmpty(companyCotaInfo)) {
                                    CompanyDownloadActivity.launchWithExtra(CotaService.this.context, "fromCode");
                                    return;
                                }
                                if (companyCotaInfo.oneClickRevert == 1 && mountStatus == 1 && !CotaOperator.isRollbackFinished()) {
                                    Intent intent2 = new Intent(CotaService.this.context, CotaService.class);
                                    intent2.setAction("com.oplus.cota.COMPANY_CLEAR_DIALOG");
                                    CotaService.this.context.startService(intent2);
                                    return;
                                }
                                if (!CommonUtil.hasPendingCompany() && mountStatus == 1) {
                                    CompanyDownloadActivity.launchWithExtra(CotaService.this.context, "fromCode");
                                    return;
                                }
                                NotificationHelper.getInstance(CotaService.this.context).cancelUpdateNotification();
                                Intent intent = new Intent(CotaService.this.context, GuideActivity.class);
                                intent.putExtra("fromCompany", true);
                                // NEW_TASK is added next because the start comes from a service,
                                // not an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                CotaService.this.startActivity(intent);
                            }
                        } else {
                            DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.trigger_mode", Integer.valueOf(CommonUtil.isUserSetupComplete(CotaService.this.context) ? 2 : 1));
                        }
                        // After a successful query, for either trigger, a TriggerHelper is built
                        // and then discarded. The trigger runnable is scheduled 60 s later only
                        // the first time per process, tracked by the atomic started flag, on this
                        // thread's looper because new Handler() binds to the current looper. A
                        // pending wait-for-network job with this id is then cancelled.
                        if (queryResult == 0) {
                            Context applicationContext = CotaService.this.getApplicationContext();
                            new TriggerHelper(applicationContext, CotaService.this.handler, null);
                            if (!TriggerHelper.TriggerState.started.get()) {
                                new Handler().postDelayed(TriggerRunnable.runnable, 60000);
                            }
                            TriggerHelper.TriggerState.started.set(true);
                            if (applicationContext != null && CommonUtil.isJobPending(applicationContext, 20211019, new ComponentName(applicationContext.getPackageName(), FirstConnectNetOrWifiJobService.class.getName()))) {
                                JobScheduler jobScheduler = (JobScheduler) applicationContext.getSystemService("jobscheduler");
                                if (jobScheduler != null) {
                                    CotaLog.logDebug("a", " cancel wait net or wifi job ");
                                    jobScheduler.cancel(20211019);
                                }
                            }
                        }
                    }
                    break;
                case 400:
                    // Statuses 2, 3, 5, 7, 9 and 10 mean another task is running, so the start is
                    // refused; every other status, 1 included, proceeds.
                    if (status == 2 || status == 3 || status == 5 || status == 9 || status == 10 || status == 7) {
                        CotaLog.logWarn("CotaService", StringBuilders.of("another task is already in progress: status = ").append(ErrorReporter.statusText(status)).toString());
                        return;
                    }
                    int intInfo = ((Integer) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.wifi_appointment", zero)).intValue();
                    // A booked Wi-Fi appointment is cancelled by its job id and the flag reset to
                    // 0, because the download is starting now instead.
                    if (intInfo == 1) {
                        ((JobScheduler) CotaService.this.context.getSystemService("jobscheduler")).cancel(20200511);
                        DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.wifi_appointment", zero);
                    }
                    CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getInfoByType(CotaValueController.getInstance().currentType.code);
                    // The tip is shown only when info exists, marks a free download, and the
                    // device is on mobile data without Wi-Fi; the text depends on whether a
                    // company package is active.
                    if (!CommonUtil.isInfoEmpty(cotaInfo) && cotaInfo.freeDownload && CommonUtil.isMobileNetwork(CotaService.this.context) && !CommonUtil.isWifiNetwork(CotaService.this.context)) {
                        if (CommonUtil.isCompanyActive()) {
                            Toast.makeText(CotaService.this.context, R.string.background_download_company_tips, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CotaService.this.context, R.string.sms_code_download_tips, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Status is set to 2 here, before the thread starts, so a second 400 arriving
                    // in the meantime sees status 2 and is refused.
                    DownloadHelper.getInstance().downloadStatus = 2;
                    new Thread(new StartDownloadRunnable(CotaService.this)).start();
                    // The carrier domain's cancel count is reset when its download starts; other
                    // domains keep theirs.
                    if (CotaValueController.getInstance().isType(DownloadType.TYPE_CARRIER)) {
                        DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.cancel_update_times", zero);
                    }
                    CommonUtil.killAllBackgroundApps(CotaService.this.context);
                    break;
                case 500:
                    long currentTimeMillis = System.currentTimeMillis();
                    // Requests closer than 1000 ms are dropped. Example: requests at t = 0 and t =
                    // 400 ms show one dialog, and one at t = 1200 ms passes again.
                    if (currentTimeMillis - CotaService.lastDialogTime < 1000) {
                        CotaLog.logDebug(tag, "MSG_SHOW_UPDATE_DIALOG frequently return");
                        return;
                    }
                    CotaService.lastDialogTime = currentTimeMillis;
                    // First branch: no dialog showing, no new version and no finished download, so
                    // notifications are cleared and either the company notification or dialog type
                    // 11 is shown. Second branch: no dialog and status 1, 7, 8 or 10, so status is
                    // set to 1 and the carrier prompt or company notification follows.
                    if (!CotaDialogHelper.getInstance().upgradeDialogShowing && !CommonUtil.hasNewVersion(CotaService.this.context) && !CommonUtil.isDownloadComplete(CotaService.this.context)) {
                        NotificationHelper instance = NotificationHelper.getInstance(CotaService.this.context);
                        instance.clearNotifications();
                        if (CommonUtil.isCompanyActive()) {
                            NotificationHelper.getInstance(CotaService.this.context).notifyCompanyUpdate();
                        } else {
                            CotaService cotaService = CotaService.this;
                            Context context = cotaService.context;
                            if (!CotaDialogHelper.getInstance().upgradeDialogShowing) {
                                CotaDialogHelper.getInstance().showDialogByType(context, 11, true, new UpdateClickListener(context), new DownloadDialogClickListener(cotaService, context));
                            }
                        }
                    } else if (!CotaDialogHelper.getInstance().upgradeDialogShowing && (status == 1 || status == 7 || status == 10 || status == 8)) {
                        NotificationHelper.getInstance(CotaService.this.context).clearNotifications();
                        DownloadHelper.getInstance().downloadStatus = 1;
                        if (CommonUtil.isCompanyActive()) {
                            NotificationHelper.getInstance(CotaService.this.context).notifyCompanyUpdate();
                        } else {
                            CotaService.promptUpdate(CotaService.this, CotaService.this.context);
                        }
                    } else {
                        CotaLog.logDebug(tag, StringBuilders.of("MSG_SHOW_UPDATE_DIALOG dialog already showing or download_status=").append(ErrorReporter.statusText(status)).toString());
                    }
                    break;
                case 600:
                    NotificationHelper.getInstance(CotaService.this.context).clearNotifications();
                    // Reboot dialog type 2 is shown without click listeners, after the
                    // notifications are cleared.
                    CotaDialogHelper.getInstance().showDialogByType(CotaService.this.context, 2, true, null, null);
                    break;
                case 700:
                    CotaLog.logDebug("CotaService", "---------------MSG_DOWNLOAD_BACKGROUND");
                    // Refreshes the notification with DownloadHelper's current percent, read once
                    // at the time of handling.
                    int percent = DownloadHelper.getInstance().mPercent;
                    NotificationHelper.getInstance(CotaService.this.context).updateDownloadingNotification(percent);
                    break;
                case 800:
                    // Provisioning poll: it checks every 5 s and turns into 500 once the device is
                    // provisioned. It stops only then, or when a new dialog request or
                    // removeProvisionedMsg removes it.
                    if (CommonUtil.isDeviceProvisioned(CotaService.this.context)) {
                        Message obtainMessage = CotaService.this.handler.obtainMessage(500);
                        CotaService.this.handler.sendMessage(obtainMessage);
                        break;
                    }
                    CotaService.this.handler.sendEmptyMessageDelayed(800, 5000);
                    break;
                case 900:
                    // Unlock poll: it repeats every 2 s while locked; after unlock it replaces any
                    // pending query with one delayed 3 s.
                    if (UserUnlockState.getInstance(CotaService.this.context).isUnlocked()) {
                        if (CotaService.this.handler.hasMessages(100)) {
                            CotaService.this.handler.removeMessages(100);
                        }
                        Message obtainMessage2 = CotaService.this.handler.obtainMessage(100);
                        CotaService.this.handler.sendMessageDelayed(obtainMessage2, 3000);
                        break;
                    }
                    CotaService.this.handler.sendEmptyMessageDelayed(900, 2000);
                    break;
                case 1000:
                    Toast.makeText(CotaService.this.context, R.string.custom_download_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 1001:
                    Context restartContext = CotaService.this.context;
                    PowerManager powerManager = (PowerManager) restartContext.getSystemService("power");
                    long now = System.currentTimeMillis();
                    // If no screen-off time was ever stored, the default is now, so the difference
                    // is 0 and the check fails. The threshold is 600000 ms, 10 minutes. Example:
                    // screen off 12 min ago and the device not interactive leads to a reboot; 8
                    // min, or a screen that is on, sets the morning alarm instead.
                    long lastScreenOffTime = ((Long) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.last_screenoff_time", now)).longValue();
                    boolean screenOffEnough = now - lastScreenOffTime >= 600000L;
                    // the test setting skips the screen-off duration check
                    boolean canRestart = true;
                    if (Settings.Global.getInt(restartContext.getContentResolver(), "cota_test_restart_at_night", 0) == 0) {
                        canRestart = screenOffEnough;
                    }
                    CotaLog.logInfo("CommonUtil", StringBuilders.of("reStartSilent isInteractive=").append(powerManager.isInteractive()).append(",screenoffEnough=").append(canRestart).toString());
                    if (!powerManager.isInteractive() && canRestart) {
                        CommonUtil.rebootDevice(restartContext);
                        break;
                    }
                    CommonUtil.setRestartMorningAlarm(restartContext);
                    break;
                case 1002:
                    // Cancels the notification with this id before posting the reboot
                    // notification.
                    NotificationHelper.getInstance(CotaService.this.getApplicationContext()).notificationManager.cancel(1988926);
                    NotificationHelper.getInstance(CotaService.this.getApplicationContext()).notifyRebootDialog();
                    break;
                case 1003:
                    Bundle bundle = (Bundle) message.obj;
                    CotaService cotaService2 = CotaService.this;
                    Context context3 = cotaService2.context;
                    CotaLog.logDebug("CotaService", "showDownloadPacDialog");
                    // A missing package name becomes an empty string, and nothing is done for it.
                    String failedPacName = bundle.getString("pacName", "");
                    DownloadHelper instance2 = DownloadHelper.getInstance();
                    DownloadType downloadType = DownloadType.TYPE_PAC;
                    // Parser and preferences for the package domain use key 2, the same key given
                    // to the fail-handler map and the cellular check below.
                    ModuleParser loadParser = instance2.getParser(2);
                    if (!TextUtils.isEmpty(failedPacName)) {
                        // Without a network, the package's failure notification is shown and its
                        // scheduled job is cancelled.
                        if (!CommonUtil.isNetworkConnected(context3)) {
                            CotaLog.logDebug("CotaService", "no network, show download fail notification: " + failedPacName);
                            NotificationHelper.getInstance(context3).notifyPacDownloadFail(failedPacName);
                            CommonUtil.cancelJob(context3, CommonUtil.getJobIdForPackage(failedPacName));
                        } else if (CommonUtil.isWifiNetwork(context3) || (CommonUtil.isMobileNetwork(context3) && !((Boolean) DomainTypePrefUtil.domainPrefValueMap.get(downloadType).getValueIfPresent(StringBuilders.concat("pref.appointment_install_", failedPacName), Boolean.FALSE)).booleanValue() && DownloadHelper.getInstance().getDomainAllowDownloadWithCellular(2))) {
                            CotaLog.logDebug("CotaService", "network check pass. start download.");
                            SparseArray sparseArray = new SparseArray();
                            sparseArray.put(2, ServiceDownloadFailHandler.SERVICE);
                            DownloadHelper.getInstance().startPackageImageDownload(context3, failedPacName, sparseArray);
                        } else {
                            // A package the parser does not find shows no dialog.
                            ModuleInfo findModule = loadParser.findByPackage(failedPacName);
                            CotaLog.logDebug("CotaService", "find info = " + findModule);
                            if (findModule != null) {
                                // The dialog gets the bytes still to fetch. Example: size 50000000
                                // with 20000000 already stored gives 30000000; without a saved
                                // entry, or with 0 downloaded, the full size is used.
                                long remainingSize = findModule.sizeBytes;
                                HashMap loadPacItems = CommonUtil.loadPacItems();
                                if (loadPacItems.get(failedPacName) != null) {
                                    long downloadedSize = ((DownloadFileInfo) loadPacItems.get(failedPacName)).downloadedSize;
                                    if (downloadedSize != 0) {
                                        remainingSize -= downloadedSize;
                                    }
                                }
                                // The dialog is posted to the main looper because this handler
                                // runs on the background thread.
                                new Handler(Looper.getMainLooper()).post(new PacDialogRunnable(cotaService2, failedPacName, remainingSize));
                            }
                        }
                    }
                    break;
                case 1004:
                    Bundle bundle2 = (Bundle) message.obj;
                    CotaService cotaService3 = CotaService.this;
                    String pacName = bundle2.getString("pacName");
                    Context context4 = cotaService3.context;
                    CotaLog.logDebug("CotaService", "downloadOnePac: " + pacName);
                    if (!TextUtils.isEmpty(pacName)) {
                        if (!CommonUtil.isNetworkConnected(context4)) {
                            CotaLog.logDebug("CotaService", "No network.");
                            // Without a network, a BackgroundTask for the package runs 3 s later
                            // on this same looper.
                            new Handler(Looper.myLooper()).postDelayed(new BackgroundTask(cotaService3, pacName, 4), 3000L);
                        } else if (CommonUtil.isMobileNetwork(context4)) {
                            CotaLog.logDebug("CotaService", "Using mobile data disallow, show dialog.");
                            DownloadHelper instance3 = DownloadHelper.getInstance();
                            ModuleParser loadParser2 = instance3.getParser(2);
                            ModuleInfo findModule2 = loadParser2.findByPackage(pacName);
                            if (findModule2 != null) {
                                // Remaining size is worked out as in 1003: the full size minus any
                                // bytes already downloaded for the package.
                                long remainingSize = findModule2.sizeBytes;
                                HashMap loadPacItems2 = CommonUtil.loadPacItems();
                                if (loadPacItems2.get(pacName) != null) {
                                    long downloadedSize = ((DownloadFileInfo) loadPacItems2.get(pacName)).downloadedSize;
                                    if (downloadedSize != 0) {
                                        remainingSize -= downloadedSize;
                                    }
                                }
                                new Handler(Looper.getMainLooper()).post(new PacDialogRunnable(cotaService3, pacName, remainingSize));
                            }
                        } else {
                            // On Wi-Fi or other non-mobile networks the download starts with the
                            // package-service failure handler under key 2.
                            SparseArray sparseArray2 = new SparseArray();
                            sparseArray2.put(2, ServiceDownloadFailHandler.PAC_SERVICE);
                            DownloadHelper.getInstance().startPackageImageDownload(context4, pacName, sparseArray2);
                        }
                    }
                    break;
                case 1005:
                    // Shows clear dialog type 13; this is the target of the COMPANY_CLEAR_DIALOG
                    // start sent from case 100.
                    CotaDialogHelper.getInstance().showDialogByType(CotaService.this.context, 13, true, null, null);
                    break;
                case 1006:
                    Bundle callbackBundle = (Bundle) message.obj;
                    Context callbackContext = CotaService.this.context;
                    String callbackType = callbackBundle.getString("statusCallbackType");
                    String callbackStatus = callbackBundle.getString("statusCallbackStatus");
                    String orderId = callbackBundle.getString("statusCallbackOrderId");
                    // The POST goes to the host from CompatUtils plus a fixed path; the body holds
                    // the GUID, the order id, and a key named by the callback type whose value is
                    // the status.
                    String url = CompatUtils.getCotaHostUrl(callbackContext) + "/cota/status/callback";
                    JSONObject body = new JSONObject();
                    // If a put throws, the keys already added stay in the body and the request is
                    // still built and sent.
                    try {
                        body.put("guidSha256", CommonUtil.getGuid(callbackContext));
                        body.put("orderId", orderId);
                        body.put(callbackType, callbackStatus);
                    } catch (Exception e1) {
                        ErrorReporter.logException(e1, StringBuilders.of(" buildFeedbackBody JSONException."), "StatusCallbackBody");
                    }
                    Request request;
                    try {
                        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                        CotaLog.logVerbose("RequestBuilder", " buildStatusCallbackRq body=" + body.toString());
                        RequestBody requestBody = RequestBody.create(mediaType, body.toString());
                        request = new Request.Builder().url(url).post(requestBody).build();
                    } catch (Exception e1) {
                        ErrorReporter.logException(e1, StringBuilders.of(" buildStatusCallbackRq Exception."), "RequestBuilder");
                        request = null;
                    }
                    Response response;
                    if (request != null) {
                        try {
                            OkHttpClient client = ((CotaApplication) callbackContext.getApplicationContext()).getHttpClient();
                            if (client != null) {
                                // execute is synchronous, so this handler thread blocks until the
                                // server answers, and later messages wait behind it.
                                response = client.newCall(request).execute();
                            } else {
                                CotaLog.logVerbose("CommonUtil", "enterpriseCallback.OkHttpClient is null");
                                response = null;
                            }
                        } catch (Exception e1) {
                            ErrorReporter.logException(e1, StringBuilders.of(" enterpriseCallback Exception."), "CommonUtil");
                            response = null;
                        }
                    } else {
                        response = null;
                    }
                    // A build failure, a missing client or a failed call all end here with only a
                    // warning.
                    if (response == null) {
                        CotaLog.logWarn("CommonUtil", " response is null");
                        break;
                    }
                    try {
                        CotaLog.logDebug("CommonUtil", " response is:" + response.body().string());
                    } catch (Exception e1) {
                        ErrorReporter.logException(e1, StringBuilders.of(" enterpriseCallback,response close exception = "), "CommonUtil");
                    } finally {
                        // Closing in finally releases the response even when reading its body
                        // fails.
                        response.close();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
