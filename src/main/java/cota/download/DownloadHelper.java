/*
 * Downloads a customization image over HTTPS into /data/cota/temp.img with ranged resume and
 * retries. It verifies the image by MD5, unzips it or applies a binary patch, renames the result
 * to custom.img and asks CotaOperator to bind-mount it; handleFirmwareCallback and
 * MountTimeoutTask then settle the outcome. A second path builds per-package DownloadThread jobs
 * from ModuleParser entries and watches mount callbacks to count each package's success or failure
 * and post notifications. One shared instance keeps status, progress and error code in public
 * volatile fields that the download, callback and timer threads all write. Lifecycle events go to
 * listeners through ListenerDispatcher, newest first, until one returns true.
 */
package cota.download;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.operator.OplusOperatorManager;
import android.os.Bundle;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.oplus.cota.CotaApplication;
import com.oplus.cota.main.receiver.AlarmReceiver;
import com.oplus.cota.main.service.CotaService;
import com.oplus.cota.main.service.StartAppService;
import com.oplus.wrapper.os.SystemProperties;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import app.download.model.DownloadFileInfo;
import app.error.ErrorReporter;
import app.patch.BspatchUtils;
import storage.ReportEventStore;
import settings.SettingsHelper.SettingsStore;
import app.sim.DownloadType;
import app.sim.ModuleInfo;
import app.sim.ModuleParser;
import text.StringBuilders;

import cota.CommonUtil;
import cota.CotaDialogHelper;
import cota.CotaInfoUtil;
import cota.CotaLog;
import cota.CotaOperator;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.NotificationHelper;
import cota.NotificationTimeoutTask;
import cota.StatisticsReporter;

/**
 * Reached through getInstance. The download, firmware callback and timeout paths all write the
 * same status and error fields, so changing what one path stores changes what the others observe.
 */
public final class DownloadHelper {
    /**
     * Dispatch walks this list from the end, so the most recently added listener sees each event
     * first. Every access shown here holds the ListenerDispatcher class lock, either through
     * add/clear or through its static synchronized methods.
     */
    public static ArrayList<DownloadListener> listeners = new ArrayList<>(2);
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to threads that skip the lock.
     */
    public static volatile DownloadHelper instance = null;
    /**
     * Message of the last exception in startDownload, or a fixed text on interruption;
     * getDownloadErrorText joins it with errorCode. It is reset to an empty string when a new
     * download starts.
     */
    public String downloadExceptionInfo;
    /**
     * startDownload sets 3 on start, 5 while bytes arrive, 8 on every failure branch, 6 on
     * interruption and 9 after the mount request; handleFirmwareCallback sets 7, 8 or 10.
     * startDownload refuses to run while this is 3 or 5, and MountTimeoutTask acts only while it
     * is 9.
     */
    public volatile int downloadStatus = 1;
    /**
     * Reason for the last failure, reset to 1 at download start and on interruption; each failure
     * branch in startDownload writes its own value, from 2 for a zero size up to 12 for patch
     * errors.
     */
    public volatile int errorCode = 1;
    /**
     * Set from outside to stop a transfer. The read loop checks it between 4096-byte reads, so a
     * stop takes effect once the current read returns; startDownload clears it when a new download
     * begins.
     */
    public volatile boolean interrupted = false;
    /**
     * Last percentage dispatched. Within a transfer it only rises, so each whole percent is
     * reported at most once.
     */
    public volatile int mPercent = 0;
    /**
     * Bytes written so far; it is also the seek offset into temp.img and the start of the HTTP
     * range. It is saved to prefs whenever the percent rises and restored from there by the next
     * startDownload.
     */
    public long mDownloadedSize = 0L;
    /**
     * Per-domain opt-in for mobile data. Key 0 is the slot startDownload consults through
     * getAllowDownloadWithCellular; a missing key reads as not allowed.
     */
    public volatile SparseArray<Boolean> mDomainAllowDownloadWithCellular = new SparseArray<>();
    /**
     * Refreshed from CommonUtil.getNetworkType each time a download connection opens.
     */
    public volatile int mNetworkType = 1;
    /**
     * Package download threads keyed by domain type. startImageDownloads replaces the entry for
     * its domain, synchronizing on the array itself.
     */
    public volatile SparseArray<DownloadThread> downloadTasks = new SparseArray<>();
    /**
     * ModuleParser cache keyed by domain type, filled lazily by getParser from the module_infos
     * table. Access is synchronized on this array. Icon downloads (domain -1) fall back to the
     * entry for 2.
     */
    public final SparseArray<ModuleParser> parsers = new SparseArray<>();

    /**
     * The unsynchronized first check avoids taking the lock on every call; the second check inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Adds a listener once, ignoring null and anything already present by equals, then calls
     * onListenerAdded on every earlier listener, newest to oldest, but not on the new one. Holding
     * the ListenerDispatcher class lock keeps this from interleaving with a dispatch.
     */
    public final void addDownloadListener(DownloadListener downloadListener) {
        synchronized (ListenerDispatcher.class) {
            if (downloadListener != null) {
                ArrayList<DownloadListener> current = DownloadHelper.listeners;
                if (current != null && !current.contains(downloadListener)) {
                    DownloadHelper.listeners.add(downloadListener);
                    int size = DownloadHelper.listeners.size();
                    if (size > 1) {
                        // tell every previously registered listener that a new one was added
                        size -= 2;
                        // With three listeners after the add, size becomes 1, so indexes 1 and 0
                        // are notified and index 2, the listener just added, is skipped.
                        for (; size >= 0; size--) {
                            DownloadHelper.listeners.get(size).onListenerAdded();
                        }
                    }
                }
            }
        }
        CotaLog.logDebug("DownloadHelper", "addDownloadListener, downloadListener=" + downloadListener);
    }

    /**
     * Turns modules into download items in list order. Domain -1 uses each module's icon url, size
     * and MD5; any other domain uses the image url, size and checksum. Every newly built item
     * starts at 0 downloaded bytes and carries its list index. The context argument is not read.
     */
    public final List<DownloadFileInfo> buildDownloadItems(Context context, List<ModuleInfo> list, int domainType) {
        ArrayList<DownloadFileInfo> items = new ArrayList<>();
        // Items saved earlier, keyed by package name. A saved item is reused as it is, so the url,
        // size and MD5 chosen above do not apply to it; an empty map means every item is built
        // fresh.
        HashMap pacItems = CommonUtil.loadPacItems();
        for (int index = 0; index < list.size(); index++) {
            ModuleInfo moduleInfo = list.get(index);
            String url;
            if (domainType == -1) {
                url = moduleInfo.iconUrl;
            } else {
                url = moduleInfo.downloadUrl;
            }
            long size;
            if (domainType == -1) {
                size = moduleInfo.iconSize;
            } else {
                size = moduleInfo.sizeBytes;
            }
            String md5 = domainType == -1 ? moduleInfo.iconMd5 : moduleInfo.checksum;
            DownloadFileInfo item;
            if (!pacItems.isEmpty()) {
                item = (DownloadFileInfo) pacItems.get(moduleInfo.packageName);
                if (item == null) {
                    item = new DownloadFileInfo(url, moduleInfo.packageName, size, 0L, index, md5);
                }
            } else {
                item = new DownloadFileInfo(url, moduleInfo.packageName, size, 0L, index, md5);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Settles the reported mount result. Result 21 records success, 11 records failure, 12 marks
     * install start, 13 arms a resource timeout, and any other value is only logged. module
     * selects the company domain only when it is exactly "my_company"; any other string, including
     * null, is treated as carrier. MountTimeoutTask calls this with 11 when no result arrived in
     * time.
     */
    public final void handleFirmwareCallback(int result, String module) {
        CotaLog.logDebug("DownloadHelper", "callbackFromFw result:" + result + ",module:" + module);
        DownloadType downloadType = DownloadType.TYPE_CARRIER;
        DownloadType companyType = DownloadType.TYPE_COMPANY;
        if ("my_company".equals(module)) {
            downloadType = companyType;
        }
        Context context = CotaApplication.appContext;
        if (result != 21) {
            switch (result) {
                case 11:
                    {
                        // Failure: status 8 makes the check at the end of this method dispatch
                        // onDownloadEnd.
                        downloadStatus = 8;
                        StatisticsReporter.sendPkgVerifyFailEvent(context);
                        // For the company domain the pending flags are cleared only when downloads
                        // are not allowed, and the carrier flag only when no carrier info exists.
                        // A waiting PAC update is then announced, but only once user setup is
                        // complete.
                        if ("my_company".equals(module)) {
                            if (!CommonUtil.isDownloadAllowed()) {
                                CommonUtil.setHasPendingCompany(false);
                                if (CotaInfoUtil.getCarrierInfo() == null) {
                                    CommonUtil.setHasPendingCota(false);
                                    if (CommonUtil.hasPendingPac() && CommonUtil.isUserSetupComplete(context)) {
                                        CotaLog.logDebug("DownloadHelper", "cota has been mounted failed. try to install pac.");
                                        NotificationHelper.getInstance(context).notifyPacHasUpdate();
                                    }
                                }
                            }
                            break;
                        }
                        // A carrier failure clears both pending flags unconditionally, so a
                        // waiting PAC update can be announced straight away.
                        CommonUtil.setHasPendingCompany(false);
                        CommonUtil.setHasPendingCota(false);
                        if (CommonUtil.hasPendingPac() && CommonUtil.isUserSetupComplete(context)) {
                            CotaLog.logDebug("DownloadHelper", "cota has been mounted failed. try to install pac.");
                            NotificationHelper.getInstance(context).notifyPacHasUpdate();
                        }
                        break;
                    }
                case 12:
                    // Install start: listeners get onInstallStart and keep-alive is switched off.
                    // Status 7 does not trigger onDownloadEnd at the end.
                    downloadStatus = 7;
                    ListenerDispatcher.dispatchInstallStart();
                    CotaOperator.setKeepLive(false);
                    break;
                case 13:
                    {
                        // The timeout falls back to 40000 ms when the property is absent or
                        // reading it throws. This first value is only logged; the timer uses the
                        // second read.
                        int loggedTimeout;
                        try {
                            loggedTimeout = SystemProperties.getInt("persist.sys.cota.resource_timeout", 40000);
                        } catch (Exception e) {
                            CotaLog.logError("CommonUtil", "getResourceTimeoutFromProperties exception");
                            loggedTimeout = 40000;
                        }
                        CotaLog.logDebug("DownloadHelper", "set resource time out: " + loggedTimeout);
                        int resourceTimeout = 40000;
                        try {
                            resourceTimeout = SystemProperties.getInt("persist.sys.cota.resource_timeout", 40000);
                        } catch (Exception e) {
                            CotaLog.logError("CommonUtil", "getResourceTimeoutFromProperties exception");
                        }
                        // MountTimeoutTask reports failure only if status is still 9 when it
                        // fires. If a result arrives first and moves the status on, the task does
                        // nothing.
                        new Timer().schedule(new MountTimeoutTask(this), (long) resourceTimeout);
                        break;
                    }
                default:
                    CotaLog.logDebug("DownloadHelper", "callbackFromFw default");
                    break;
            }
        } else {
            // Success path. Without stored info for this domain it returns before recording
            // anything and before notifying listeners.
            CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getInfoByType(downloadType.code);
            if (CommonUtil.isInfoEmpty(cotaInfo)) {
                CotaLog.logWarn("DownloadHelper", "cotaInfo is null return");
                return;
            }
            // Drops the cached query result, resets the new-version flag for this domain, and
            // records it as the last mounted type.
            DomainTypePrefUtil.domainPrefValueMap.get(downloadType).removeKey("pref.query_result_json_data");
            DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue("pref.cota_has_new_ver", 0);
            DomainTypePrefUtil.simCache.putValue("pref.last_mount_type", downloadType.code);
            // Status 10 marks install success. Like 7, it does not trigger the onDownloadEnd check
            // at the end.
            downloadStatus = 10;
            ListenerDispatcher.dispatchInstallStart();
            CotaOperator.setKeepLive(false);
            // Reports the stored install source, defaulting to install_from_normal, and the stored
            // prompt count, defaulting to 1.
            StatisticsReporter.sendInstallSuccessEvent(context,
                    (String) DomainTypePrefUtil.domainPrefValueMap.get(downloadType).getValueIfPresent("pref.install_from", "install_from_normal"),
                    StringBuilders.of("").append(DomainTypePrefUtil.domainPrefValueMap.get(downloadType).getValueIfPresent("pref.prompt_update_times", Integer.valueOf(1))).toString());
            // Clears the version that startDownload stored just before requesting the mount.
            DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue("pref.pending_verity_version", "");
            CommonUtil.setHasPendingCompany(false);
            if ("my_company".equals(module)) {
                // For the company domain, publishes the new order name and user nickname to
                // settings and remembers the mounted package name and version name.
                SettingsStore.putString(context.getContentResolver(), "pref.query_result_new_ver", cotaInfo.resOrderName);
                SettingsStore.putString(context.getContentResolver(), "pref.query_result_company_usernickname", cotaInfo.userNickName);
                DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue("pref.mount_company_pkg_name", cotaInfo.cotaPackageName);
                DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue("pref.mount_company_version_name", cotaInfo.cotaVersionName);
                CotaInfoUtil.CotaInfo domainInfo = CotaInfoUtil.getDomainInfo(downloadType.code);
                String savedOrderId = (String) DomainTypePrefUtil.domainPrefValueMap.get(downloadType).getValue("pref.company_orderId");
                // Prefers the orderId from the current domain's channel info. It falls back to the
                // saved pref.company_orderId when that info is empty or has no orderId.
                String orderId = !CommonUtil.isInfoEmpty(domainInfo) && !TextUtils.isEmpty(domainInfo.domainInfo.channelInfo.get("orderId"))
                        ? domainInfo.domainInfo.channelInfo.get("orderId") : savedOrderId;
                // Sends CotaService an upgradeStatus callback with status "1" for that order.
                Intent intent = new Intent(context, CotaService.class);
                intent.putExtra("statusCallbackType", "upgradeStatus");
                intent.putExtra("statusCallbackStatus", "1");
                intent.putExtra("statusCallbackOrderId", orderId);
                intent.setAction("com.oplus.cota.COMPANY_STATUS_CALLBACK");
                context.startService(intent);
                // When downloads are allowed, the company forced-upgrade flag and its resume point
                // are reset.
                if (CommonUtil.isDownloadAllowed()) {
                    DomainTypePrefUtil.domainPrefValueMap.get(companyType).putValue("pref.company_force_upgrade", Boolean.FALSE);
                    DomainTypePrefUtil.domainPrefValueMap.get(companyType).putValue("pref.company_force_upgrade_resume_from", "");
                }
                if (CotaInfoUtil.getCarrierInfo() == null) {
                    CommonUtil.setHasPendingCota(false);
                    if (CommonUtil.hasPendingPac() && CommonUtil.isUserSetupComplete(context)) {
                        CotaLog.logDebug("DownloadHelper", "cota has been install success. try to install pac.");
                        NotificationHelper.getInstance(context).notifyPacHasUpdate();
                    }
                }
            } else {
                CommonUtil.setHasPendingCota(false);
                if (CommonUtil.hasPendingPac() && CommonUtil.isUserSetupComplete(context)) {
                    CotaLog.logDebug("DownloadHelper", "cota has been install success. try to install pac.");
                    NotificationHelper.getInstance(context).notifyPacHasUpdate();
                }
            }
        }
        // Fires onDownloadEnd when the status after the branch above is 8 or 6. Results 21 and 12
        // set 10 and 7, so they never trigger it.
        if (downloadStatus == 8 || downloadStatus == 6) {
            ListenerDispatcher.dispatchDownloadEnd();
        }
    }

    /**
     * Uses the same action, receiver class and request code 2 as setResumeAlarm, so PendingIntent
     * matching finds that alarm. If one of these changes in only one of the two methods, the alarm
     * can no longer be cancelled here.
     */
    public final void cancelResumeAlarm(Context context) {
        Intent intent = new Intent("oplus.cota.action.ALARM_RECEIVER");
        intent.setClass(context, AlarmReceiver.class);
        intent.putExtra("from", "ResumeDownload");
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 2, intent, 201326592);
        ((AlarmManager) context.getSystemService("alarm")).cancel(broadcast);
        CotaLog.logDebug("DownloadHelper", "cancel resume alarm");
    }

    /**
     * Stops and forgets the package's timer if there is one, then sets the thread's status to 10
     * once successes plus failures equal pendingCount. Callers raise successCount or failedCount
     * before calling, so the call for the last result flips the status. A null thread does
     * nothing; a missing timer still lets the count check run.
     */
    public final void cancelPackageTimer(String packageName, DownloadThread thread) {
        if (thread != null) {
            synchronized (thread.packageTimers) {
                if (thread.packageTimers.containsKey(packageName)) {
                    Timer timer = thread.packageTimers.get(packageName);
                    if (timer != null) {
                        timer.cancel();
                    }
                    thread.packageTimers.remove(packageName);
                }
            }
            int totalCount = thread.pendingCount;
            // every package got a result
            if (totalCount > 0 && thread.successCount + thread.failedCount == totalCount) {
                // For example, with pendingCount 3, two successes and one failure sum to 3 and
                // complete the thread. A pendingCount of 0 never completes here.
                thread.downloadStatus = 10;
            }
        }
    }

    /**
     * Removes one listener under the dispatcher lock; null and unknown listeners are ignored.
     */
    public final void clearDownloadListener(DownloadListener downloadListener) {
        synchronized (ListenerDispatcher.class) {
            if (downloadListener != null) {
                ArrayList<DownloadListener> current = DownloadHelper.listeners;
                if (current != null) {
                    current.remove(downloadListener);
                }
            }
        }
        CotaLog.logDebug("DownloadHelper", "clearDownloadListener,downloadListener = " + downloadListener);
    }

    /**
     * Starts a one-off DownloadThread for a single domain 2 package, attaching the given actions
     * and a one-shot install observer. It returns quietly when no domain 2 parser is cached,
     * because the lookup reads the cache directly and never falls back to the database as
     * getParser does, or when the package is not among the loaded modules. The thread is not
     * stored in downloadTasks.
     */
    public final void startPackageImageDownload(Context context, String packageName, SparseArray actions) {
        ModuleParser parser;
        synchronized (parsers) {
            parser = parsers.get(2);
        }
        if (parser == null) {
            CotaLog.logDebug("DownloadHelper", "parser is null");
            return;
        }
        List<ModuleInfo> modules = parser.loadModules(context);
        ArrayList<ModuleInfo> selected = new ArrayList<>();
        // Stops at the first match, so at most one module is downloaded even if the package name
        // appears twice.
        for (int index = 0; index < modules.size(); index++) {
            if (packageName.equals(modules.get(index).packageName)) {
                selected.add(modules.get(index));
                break;
            }
        }
        CotaLog.logDebug("DownloadHelper", "try to start download image with domainType: 2, package: " + packageName);
        if (selected.isEmpty()) {
            CotaLog.logDebug("DownloadHelper", "moduleInfo is empty");
            return;
        }
        DownloadThread thread = new DownloadThread(context, 2);
        thread.prepare(buildDownloadItems(context, selected, 2));
        // actions is a raw SparseArray, so each value is cast to DownloadAction here; a value of
        // another type throws ClassCastException.
        for (int index = 0; index < actions.size(); index++) {
            thread.addAction(actions.keyAt(index), (DownloadAction) actions.valueAt(index));
        }
        // oneShot true keeps this single install out of the success_count tally that batch
        // downloads maintain.
        setCotaInstallObserver(context, 2, thread, true);
        thread.start();
    }

    /**
     * Starts the batch download thread for one domain's modules. For domain 2 it first reports,
     * once, the pending modules the user did not choose, and records packages that are already
     * installed. It skips the download when the domain's stored status is 1 or 2. Icons (domain
     * -1) use the domain 2 parser when none is cached for -1.
     */
    public final void startImageDownloads(Context context, int domainType, SparseArray<DownloadAction> actions) {
        ModuleParser parser;
        synchronized (this.parsers) {
            parser = this.parsers.get(domainType);
        }
        if (parser == null && domainType == -1) {
            // app icons share the pac parser
            synchronized (this.parsers) {
                parser = this.parsers.get(2);
            }
        }
        if (parser == null) {
            CotaLog.logDebug("DownloadHelper", "parser is null");
            return;
        }
        // user_uninstall_reported is set to true after this block whether or not anything was
        // pending, so the report is made at most once while that pref holds.
        if (domainType == 2 && !(Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).getValueIfPresent("user_uninstall_reported", Boolean.FALSE)) {
            List<ModuleInfo> pendingModules = getParser(2).loadPendingModules(context);
            String failureList = (String) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_APP_ICON).getValueIfPresent("apk_icon_download_failure_list", "");
            if (!pendingModules.isEmpty()) {
                // The report string starts as "3" and gains ",moduleName" for each reported
                // module, for example "3,a,b". A module is skipped when its package name appears
                // anywhere in the stored failure list, since the test is a substring match.
                String packageInfo = Integer.toString(3);
                for (int index = 0; index < pendingModules.size(); index++) {
                    ModuleInfo moduleInfo = pendingModules.get(index);
                    if (failureList.contains(moduleInfo.packageName)) {
                        CotaLog.logDebug("DownloadHelper",
                                StringBuilders.of("Icon download for ").append(moduleInfo.packageName).append(" failed,ignore it").toString());
                    } else {
                        packageInfo = StringBuilders.of(packageInfo).append(",").append(moduleInfo.moduleName).toString();
                        ReportEventStore.getInstance(context).removeModuleInfo(moduleInfo);
                        StatisticsReporter.sendUserUnselectedEvent(context, moduleInfo.packageName);
                    }
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("activity_user_motion", packageInfo);
                // user_completed holds the negation of isUserSetupComplete.
                map.put("user_completed", String.valueOf(!CommonUtil.isUserSetupComplete(context)));
                CommonUtil.reportToDcs(context, "pac_activity_user_motion", map);
            }
            DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).putValue("user_uninstall_reported", Boolean.TRUE);
        }
        DownloadType downloadType = DownloadType.Companion.fromValue(domainType);
        List<ModuleInfo> modules = parser.loadModules(context);
        ArrayList<String> installedModules = new ArrayList<>();
        List<String> installedPackages = parser.loadInstalledPackages(context);
        // Walks parser.moduleInfos rather than the returned list, so the installed check covers
        // whatever the parser holds after loadModules.
        for (ModuleInfo moduleInfo : parser.moduleInfos) {
            String packageName = moduleInfo.packageName;
            if (installedPackages.contains(packageName)) {
                installedModules.add(moduleInfo.packageName);
            }
        }
        // Each already installed package is reported as an install event with its version. When
        // package info is missing it is reported with an empty version name and code 0.
        if (domainType == 2 && !installedModules.isEmpty()) {
            for (String packageName : installedModules) {
                CotaLog.logDebug("StatisticsUtil", "recording already install app: " + packageName);
                CommonUtil.getAppLabel(context, packageName);
                PackageInfo info = CommonUtil.getPackageInfoOrNull(context, packageName);
                long versionCode = 0L;
                String versionName;
                if (info != null) {
                    versionCode = info.getLongVersionCode();
                    versionName = info.versionName;
                } else {
                    versionName = "";
                }
                StatisticsReporter.sendInstallApkEvent(context, CommonUtil.getSilentDownloadMode(), 0, packageName, versionName, versionCode, 1);
            }
        }
        // With no modules, no thread starts and no install observer is registered.
        if (modules.isEmpty()) {
            CotaLog.logDebug("DownloadHelper", "moduleInfo is empty");
            return;
        }
        // Status defaults to 3 when unset. A stored 1 or 2 skips the thread and logs that the
        // download is assumed successful.
        int status = (Integer) DomainTypePrefUtil.domainPrefValueMap.get(downloadType).getValueIfPresent("status", 3);
        if (status != 1 && status != 2) {
            CotaLog.logDebug("DownloadHelper", "try to start download images with domainType: " + domainType);
            DownloadThread thread = new DownloadThread(context, domainType);
            synchronized (this.downloadTasks) {
                // The new thread replaces any earlier one for this domain before prepare runs.
                this.downloadTasks.put(domainType, thread);
            }
            thread.prepare(buildDownloadItems(context, modules, domainType));
            if (domainType == -1) {
                // The icon thread is created with paused set before it starts.
                thread.paused = true;
            }
            if (actions != null) {
                for (int index = 0; index < actions.size(); index++) {
                    thread.addAction(actions.keyAt(index), actions.valueAt(index));
                }
            }
            // oneShot false makes the observer count each success toward the PAC success_count and
            // its summary notification.
            setCotaInstallObserver(context, domainType, thread, false);
            thread.start();
            return;
        }
        CotaLog.logDebug("DownloadHelper", "download assume success, status = " + status);
    }

    /**
     * Reads key 0 of the per-domain map, the slot setAllowDownloadWithCellular writes. An unset
     * key reads as false.
     */
    public final boolean getAllowDownloadWithCellular() {
        SparseArray<Boolean> allowMap = mDomainAllowDownloadWithCellular;
        Boolean allowed = allowMap.get(0);
        CotaLog.logDebug("DownloadHelper", "getAllowDownloadWithCellular mAllowDownloadWithCellular=" + allowed);
        return allowed != null && allowed;
    }

    /**
     * Domains never set read as false.
     */
    public final boolean getDomainAllowDownloadWithCellular(int domainType) {
        Boolean allowed = mDomainAllowDownloadWithCellular.get(domainType);
        CotaLog.logDebug("DownloadHelper", "get allow download with cellular = " + allowed + ", domainType=" + domainType);
        return allowed != null && allowed;
    }

    /**
     * Returns the cached parser for the domain, or builds one from every row of the module_infos
     * table. The new parser is cached only when at least one row loaded, so an empty table yields
     * an uncached empty parser and the next call queries again. Rows are not filtered by domain,
     * so every domain that misses the cache gets the same table contents.
     */
    public final ModuleParser getParser(int domainType) {
        ModuleParser parser;
        synchronized (this.parsers) {
            parser = this.parsers.get(domainType);
        }
        if (parser == null) {
            CotaLog.logDebug("DownloadHelper", "get parser null, try load from database");
            parser = new ModuleParser();
            ReportEventStore store = ReportEventStore.getInstance(CotaApplication.appContext);
            ArrayList<ModuleInfo> list;
            // Holds the store's lock so its shared database field is not opened or closed by
            // another thread during the query.
            synchronized (store) {
                list = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // Stores the opened database in the store's shared field; the finally block
                    // closes it and sets the field back to null.
                    cursor = (store.database = store.dbHelper.getReadableDatabase())
                            .rawQuery("SELECT * FROM module_infos", null);
                    while (cursor.moveToNext()) {
                        ModuleInfo moduleInfo = new ModuleInfo();
                        moduleInfo.moduleName = cursor.getString(cursor.getColumnIndex("pkgName"));
                        moduleInfo.setModuleType(cursor.getString(cursor.getColumnIndex("moduleType")));
                        moduleInfo.packageName = cursor.getString(cursor.getColumnIndex("pkgName"));
                        moduleInfo.downloadUrl = cursor.getString(cursor.getColumnIndex("zipDownloadUrl"));
                        moduleInfo.sizeBytes = cursor.getLong(cursor.getColumnIndex("zipSize"));
                        moduleInfo.imageMd5 = cursor.getString(cursor.getColumnIndex("imgMd5"));
                        moduleInfo.checksum = cursor.getString(cursor.getColumnIndex("zipMd5"));
                        moduleInfo.iconUrl = cursor.getString(cursor.getColumnIndex("iconDownloadUrl"));
                        moduleInfo.iconSize = cursor.getLong(cursor.getColumnIndex("iconSize"));
                        moduleInfo.iconMd5 = cursor.getString(cursor.getColumnIndex("iconMd5"));
                        String appNames = cursor.getString(cursor.getColumnIndex("multiLangAppNames"));
                        moduleInfo.multiLangAppNamesJson = appNames;
                        // multiLangAppNames must be valid JSON. A malformed or null value throws,
                        // which ends the loop; only the rows read before it are kept.
                        moduleInfo.multiLangAppNames = CommonUtil.jsonToMap(new JSONObject(appNames));
                        moduleInfo.selected = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("choose")));
                        list.add(moduleInfo);
                    }
                } catch (Exception e) {
                    // Any failure is logged and the rows gathered so far are still used.
                    CotaLog.logWarn("DBUtil", e.getMessage());
                } finally {
                    SQLiteDatabase database = store.database;
                    if (database != null && database.isOpen()) {
                        store.database.close();
                        store.database = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            boolean loaded = !list.isEmpty();
            if (loaded) {
                CotaLog.logDebug("ModuleParser", "load from database success.");
                parser.moduleInfos.clear();
                parser.moduleInfos.addAll(list);
            }
            // Cached under the domain key so later calls skip the query.
            if (loaded) {
                DownloadHelper helper = getInstance();
                synchronized (helper.parsers) {
                    helper.parsers.put(domainType, parser);
                }
            }
        }
        return parser;
    }

    /**
     * Free space on the filesystem holding /data/cota/, computed as available blocks times block
     * size, must be strictly greater than requiredBytes. For example, 1000 free blocks of 4096
     * bytes allow at most 4095999 bytes.
     */
    public final boolean hasEnoughStorage(long requiredBytes) {
        StatFs fs = new StatFs("/data/cota/");
        long blockSizeLong = fs.getBlockSizeLong();
        return fs.getAvailableBlocksLong() * blockSizeLong > requiredBytes;
    }

    /**
     * Posts a failure notification only in the PAC domain and only when download is not silent.
     * The app name comes from the domain 2 parser and the large icon from
     * /data/cota//<package>.png; a missing icon leaves the bitmap null. The id is
     * packageName.hashCode() % 1000, the same id the install-success notification uses, so one
     * replaces the other.
     */
    public final void notifyInstallFailure(Context context, String packageName) {
        CotaLog.logDebug("DownloadHelper", packageName + " install failed.");
        if (CommonUtil.isPacDomainType()) {
            if (!CommonUtil.isSilentDownload()) {
                NotificationHelper helper = NotificationHelper.getInstance(context);
                CotaLog.logDebug("NotificationHelper", "notifyPacInstallFail: " + packageName);
                if (CommonUtil.isSilentDownload()) {
                    CotaLog.logDebug("NotificationHelper", "silent download, do not show notification.");
                } else {
                    // Expects the package to be known to the domain 2 parser.
                    String appName = getInstance().getParser(2).findByPackage(packageName).resolveAppNameFromContext(helper.context);
                    String title = helper.context.getString(2131820951, appName);
                    String text = helper.context.getString(2131820950);
                    String iconPath = "/data/cota//" + packageName + ".png";
                    Bitmap bitmap = null;
                    BufferedInputStream stream = null;
                    try {
                        stream = new BufferedInputStream(new FileInputStream(iconPath));
                        bitmap = BitmapFactory.decodeStream(stream);
                    } catch (FileNotFoundException e) {
                        CotaLog.logError("CommonUtil", "png file not found:" + iconPath);
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                CotaLog.logError("CommonUtil", "close buffer stream error:" + e);
                            }
                        }
                    }
                    // Shows the group summary before posting this child into
                    // pac_install_success_group.
                    helper.showPacGroup(20230702, "pac_install_success_group");
                    Notification.Builder builder = new Notification.Builder(helper.context, "notify_pac_update")
                            .setAutoCancel(true).setOngoing(true).setContentTitle(title).setContentText(text)
                            .setLargeIcon(bitmap).setSmallIcon(2131231611).setGroup("pac_install_success_group")
                            .setStyle(new Notification.BigTextStyle().bigText(text));
                    helper.setPacHeader(builder);
                    CotaLog.logDebug("NotificationHelper",
                            StringBuilders.of("package notification id:").append(packageName.hashCode() % 1000).toString());
                    helper.notificationManager.notify(packageName.hashCode() % 1000, builder.build());
                }
            }
        }
    }

    /**
     * Registers a mount-result observer for domain 2 only; other domains register nothing. A
     * callback carrying exactly one result is mapped to a known package. If the thread still holds
     * a timer for that package, mount 1 with state 1 is a failure and mount 2 with state 5
     * finishes the install; either way the thread's counts are updated and the package timer is
     * cancelled.
     */
    public final void setCotaInstallObserver(Context context, int domainType, DownloadThread thread, boolean oneShot) {
        if (domainType == 2) {
            CotaLog.logDebug("DownloadHelper", "setCotaInstallObserver, oneshot:" + oneShot);
            OplusOperatorManager.getInstance().registerCotaObserver(new OplusOperatorManager.CotaObserver() {
                public final void onCotaExeFinish(int mount, int state, Bundle bundle) {
                    // Each entry is comma-separated; its first field is the image name, which is
                    // compared with package names.
                    ArrayList<String> mountResults = bundle.getStringArrayList("modules_mount_result_info");
                    if (mountResults != null && mountResults.size() == 1) {
                        String imageName = mountResults.get(0).split(",")[0];
                        String packageName = "";
                        if (!TextUtils.isEmpty(imageName)) {
                            ModuleParser parser = DownloadHelper.getInstance().getParser(2);
                            CotaLog.logDebug("DownloadHelper", parser.toString());
                            // The lookup scans the domain 2 parser's moduleInfos, so results for
                            // packages it does not hold are ignored.
                            int size = parser.moduleInfos.size();
                            ModuleInfo found = null;
                            for (int index = 0; index < size; index++) {
                                if (Objects.equals(imageName, parser.moduleInfos.get(index).packageName)) {
                                    found = parser.moduleInfos.get(index);
                                    break;
                                }
                            }
                            packageName = found != null ? found.packageName : "";
                        }
                        if (!TextUtils.isEmpty(packageName)) {
                            boolean tracked;
                            // Only packages whose timer is still registered are handled.
                            // cancelPackageTimer removes the timer, so a second result for the
                            // same package is dropped.
                            synchronized (thread.packageTimers) {
                                tracked = thread.packageTimers.containsKey(packageName);
                            }
                            if (tracked) {
                                // mount 1 is the scan stage: state 1 fails the package, state 8 is
                                // only logged, and any other state is ignored.
                                if (mount == 1) {
                                    CotaLog.logDebug("DownloadHelper", "dealWithScanStatus: " + state);
                                    if (state != 1) {
                                        if (state == 8) {
                                            CotaLog.logDebug("DownloadHelper", "loading app: " + packageName);
                                        }
                                    } else {
                                        CotaLog.logDebug("DownloadHelper", "mount failed.");
                                        // Failure order: count it, cancel the timer (which may
                                        // complete the thread), notify, then delete the downloaded
                                        // files.
                                        StatisticsReporter.sendInstallApkEvent(context, CommonUtil.getSilentDownloadMode(), 0, packageName, "", 0L, 2);
                                        if (thread != null) {
                                            thread.failedCount++;
                                        }
                                        cancelPackageTimer(packageName, thread);
                                        notifyInstallFailure(context, packageName);
                                        CommonUtil.deleteDownloadedFiles(packageName);
                                    }
                                } else if (mount == 2) {
                                    // For mount 2 with state 5, the files are deleted first;
                                    // whether the package is now known to the package manager then
                                    // decides success or failure.
                                    if (state == 5) {
                                        CommonUtil.deleteDownloadedFiles(packageName);
                                        PackageInfo info = CommonUtil.getPackageInfoOrNull(context, packageName);
                                        if (info != null) {
                                            long longVersionCode = info.getLongVersionCode();
                                            String versionName = info.versionName;
                                            NotificationHelper helper = NotificationHelper.getInstance(context);
                                            CotaLog.logDebug("NotificationHelper", "notify pac has installed:" + packageName);
                                            if (CommonUtil.isSilentDownload()) {
                                                CotaLog.logDebug("NotificationHelper", "silent download do not notify.");
                                            } else {
                                                Context helperContext = helper.context;
                                                String title = helperContext.getString(2131820967, CommonUtil.getAppLabel(helperContext, packageName));
                                                PackageManager packageManager = helper.context.getPackageManager();
                                                try {
                                                    Drawable applicationIcon = packageManager.getApplicationIcon(packageName);
                                                    helper.showPacGroup(20230702, "pac_install_success_group");
                                                    Notification.Builder builder = new Notification.Builder(helper.context,
                                                            "notify_pac_update").setAutoCancel(true)
                                                            .setContentTitle(title).setSmallIcon(2131231611);
                                                    // render the app icon into a bitmap for the large icon
                                                    Bitmap bitmap = Bitmap.createBitmap(applicationIcon.getIntrinsicWidth(),
                                                            applicationIcon.getIntrinsicHeight(),
                                                            Bitmap.Config.ARGB_8888);
                                                    Canvas canvas = new Canvas(bitmap);
                                                    // Draws the drawable scaled over the whole bitmap,
                                                    // which is sized to its intrinsic width and height.
                                                    applicationIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                                    applicationIcon.draw(canvas);
                                                    Notification.Builder iconBuilder = builder.setLargeIcon(bitmap);
                                                    Intent intent = new Intent(helper.context, StartAppService.class);
                                                    intent.putExtra("packageName", packageName);
                                                    // Tapping starts StartAppService with the package
                                                    // name. The request code and the notification id are
                                                    // both hashCode() % 1000, so each package gets its
                                                    // own intent and its own notification.
                                                    Notification.Builder contentBuilder = iconBuilder.setContentIntent(PendingIntent.getService(helper.context,
                                                            packageName.hashCode() % 1000, intent, 335544320))
                                                            .setGroup("pac_install_success_group");
                                                    helper.setPacHeader(contentBuilder);
                                                    helper.notificationManager.notify(packageName.hashCode() % 1000, contentBuilder.build());
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    CotaLog.logError("NotificationHelper", "can not find app icon, app install failed.");
                                                }
                                            }
                                            // Success is reported with result 1 and code 1000; the
                                            // failure paths use 0 and 2.
                                            StatisticsReporter.sendInstallApkEvent(context, CommonUtil.getSilentDownloadMode(), 1, packageName, versionName, longVersionCode, 1000);
                                            // Batch downloads keep a running success_count in PAC
                                            // prefs. When it equals the stored count, a summary
                                            // notification is posted and dismissed after 30000 ms.
                                            // For example, with count 3 the third success makes
                                            // successCount 3 and posts it.
                                            if (!oneShot) {
                                                DomainTypePrefUtil.PrefHelper.DomainPrefs pacPrefs = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC);
                                                Integer zero = 0;
                                                int successCount = ((Integer) pacPrefs.getValueIfPresent("success_count", zero)).intValue() + 1;
                                                DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).putValue("success_count", successCount);
                                                int count = (Integer) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).getValueIfPresent("count", zero);
                                                CotaLog.logDebug("DownloadHelper", "success: " + successCount + ", all=" + count);
                                                if (successCount == count) {
                                                    NotificationHelper allHelper = NotificationHelper.getInstance(context);
                                                    CotaLog.logDebug("NotificationHelper", "notify all packages installed.");
                                                    if (CommonUtil.isSilentDownload()) {
                                                        CotaLog.logDebug("NotificationHelper", "silent download, do not show notification.");
                                                    } else {
                                                        String allTitle = allHelper.context.getString(2131820583);
                                                        // Creates the channel before posting, so the post
                                                        // works even if nothing earlier created it.
                                                        NotificationChannel channel = new NotificationChannel("notify_pac_update",
                                                                "notify_pac_update", 4);
                                                        allHelper.notificationManager.createNotificationChannel(channel);
                                                        allHelper.showPacGroup(20230702, "pac_install_success_group");
                                                        Notification.Builder builder = new Notification.Builder(allHelper.context,
                                                                "notify_pac_update").setOngoing(true)
                                                                .setAutoCancel(true).setContentTitle(allTitle)
                                                                .setSmallIcon(2131231611)
                                                                .setGroup("pac_install_success_group");
                                                        allHelper.setPacHeader(builder);
                                                        allHelper.notificationManager.notify(20230705, builder.build());
                                                        CotaLog.logDebug("NotificationHelper",
                                                                "auto dismiss when timeout, id: 20230705, timeout:30000");
                                                        new Timer().schedule(new NotificationTimeoutTask(allHelper), 30000L);
                                                    }
                                                }
                                            }
                                            if (thread != null) {
                                                // successCount is raised before cancelPackageTimer
                                                // below compares successes plus failures with
                                                // pendingCount.
                                                thread.successCount++;
                                            }
                                            ModuleParser parser = DownloadHelper.getInstance().getParser(2);
                                            CotaLog.logDebug("DownloadHelper", parser.toString());
                                            // Removes the installed module's row from
                                            // ReportEventStore.
                                            ModuleInfo moduleInfo = parser.findByPackage(packageName);
                                            CotaLog.logDebug("DownloadHelper", moduleInfo.toString());
                                            ReportEventStore.getInstance(context).removeModuleInfo(moduleInfo);
                                        } else {
                                            // The package is still not installed after mount 2
                                            // state 5, so it counts as a failure.
                                            notifyInstallFailure(context, packageName);
                                            StatisticsReporter.sendInstallApkEvent(context, CommonUtil.getSilentDownloadMode(), 0, packageName, "", 0L, 2);
                                            if (thread != null) {
                                                thread.failedCount++;
                                            }
                                        }
                                        // Runs after both outcomes, so the package's timer is
                                        // cleared and the completion check happens either way.
                                        cancelPackageTimer(packageName, thread);
                                    }
                                }
                                CotaLog.logDebug("DownloadHelper",
                                        StringBuilders.ofValues("onCotaExeFinish, mount: ", mount, ", state: ", state, ", bundle: ")
                                        .append(bundle).toString());
                            }
                        }
                        return;
                    }
                    // Lists with several entries, or a missing list, end here without touching any
                    // thread.
                    CotaLog.logDebug("DownloadHelper", "multi images callback, do not deal with.");
                }
            });
        }
    }

    /**
     * Zeroes progress in memory and the saved pref.downloaded_size of the current domain, so the
     * next startDownload begins at byte 0.
     */
    public final void resetDownloadProgress() {
        mDownloadedSize = 0L;
        mPercent = 0;
        DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).putValue("pref.downloaded_size", 0L);
    }

    /**
     * Cancels any earlier alarm with the matching intent, then schedules an inexact repeating one
     * every 28,800,000 ms (eight hours). It first fires eight hours after the current
     * SystemClock.elapsedRealtime and is delivered to AlarmReceiver with from=ResumeDownload.
     */
    public final void setResumeAlarm(Context context) {
        Intent intent = new Intent("oplus.cota.action.ALARM_RECEIVER");
        intent.setClass(context, AlarmReceiver.class);
        intent.putExtra("from", "ResumeDownload");
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 2, intent, 201326592);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        alarmManager.cancel(broadcast);
        alarmManager.setInexactRepeating(3, SystemClock.elapsedRealtime() + 28800000L, 28800000L, broadcast);
        CotaLog.logDebug("DownloadHelper", "set resume alarm");
    }

    /**
     * Writes key 0, the slot startDownload checks when the active network is mobile.
     */
    public final void setAllowDownloadWithCellular(boolean allow) {
        SparseArray<Boolean> allowMap = mDomainAllowDownloadWithCellular;
        allowMap.put(0, allow);
        CotaLog.logDebug("DownloadHelper", "setAllowDownloadWithCellular mAllowDownloadWithCellular=" + allow);
    }

    /**
     * Domain 0 is the same slot that setAllowDownloadWithCellular writes.
     */
    public final void setDomainAllowDownloadWithCellular(boolean allow, int domainType) {
        mDomainAllowDownloadWithCellular.put(domainType, allow);
        CotaLog.logDebug("DownloadHelper", "set allow download with cellular = " + allow + ", domainType=" + domainType);
    }

    /**
     * Runs the whole single-image download on the calling thread, with network I/O and sleeps:
     * restore progress, prepare temp.img, stream the rest with a Range request and retries, then
     * verify, unpack or patch, rename to custom.img and request the bind mount. It does nothing
     * while status is 3 or 5. Failures set status 8 and an errorCode, interruption sets 6, and
     * both end with onDownloadEnd. Success leaves status 9 and arms the total mount timeout.
     */
    public final void startDownload(Context context) {
        if (this.downloadStatus != 3 && this.downloadStatus != 5) {
            this.interrupted = false;
            DownloadType currentType = CotaValueController.getInstance().currentType;
            CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getInfoByType(currentType.getCode());
            if (CommonUtil.isInfoEmpty(cotaInfo)) {
                CotaLog.logWarn("DownloadHelper", "cotaInfo is null return");
                return;
            }
            String downloadUrl = cotaInfo.downUrl;
            long totalFileSize;
            try {
                // A patchSize that cannot be parsed becomes 0, which fails the download with error
                // 2 below.
                totalFileSize = Long.parseLong(cotaInfo.patchSize);
            } catch (NumberFormatException e) {
                CotaLog.logWarn("DownloadHelper", e.getMessage());
                totalFileSize = 0L;
            }
            // The saved size is kept only when it is below the total. Equal or larger restarts at
            // 0; for example, a saved 500 of 500 bytes downloads the file again.
            mDownloadedSize = (Long) DomainTypePrefUtil.domainPrefValueMap.get(currentType).getValueIfPresent("pref.downloaded_size", 0L);
            CotaLog.logDebug("DownloadHelper", StringBuilders.of("mDownloadedSize resume from pref = ").append(mDownloadedSize).toString());
            if (mDownloadedSize >= totalFileSize) {
                mDownloadedSize = 0L;
            }
            if (totalFileSize != 0L) {
                // Starting percent: 250 of 1000 bytes gives 25, so progress events resume above
                // it.
                mPercent = (int) ((float) mDownloadedSize / totalFileSize * 100.0F);
            }
            this.downloadStatus = 3;
            errorCode = 1;
            downloadExceptionInfo = "";
            // onDownloadStart goes out before the file checks, so listeners can see a start
            // followed directly by an end.
            ListenerDispatcher.dispatchDownloadStart();
            File file = new File("/data/cota/temp.img");
            long startTime = System.currentTimeMillis();
            // An existing temp.img that the app can no longer read or write is deleted so that it
            // can be created again.
            if (file.exists() && file.isFile() && (!file.canRead() || !file.canWrite())) {
                CotaLog.logDebug("DownloadHelper", "after Q -> R,delete temp File");
                CommonUtil.deleteRecursively(file);
            }
            if (totalFileSize == 0L) {
                this.downloadStatus = 8;
                errorCode = 2;
            } else {
                // Space is checked only when temp.img does not exist yet, and against the full
                // size.
                if (!file.exists() && !hasEnoughStorage(totalFileSize)) {
                    CotaLog.logWarn("DownloadHelper", " sd card space not enough, require " + totalFileSize);
                    this.downloadStatus = 8;
                    errorCode = 3;
                }
                // createNewFile returning false is only logged; the status changes only when it
                // throws.
                if (!file.exists()) {
                    boolean created;
                    try {
                        created = file.createNewFile();
                    } catch (IOException e) {
                        CotaLog.logError("DownloadHelper",
                                StringBuilders.of("create download file,IOException:").append(e.getMessage()).toString());
                        this.downloadStatus = 8;
                        errorCode = 4;
                        created = false;
                    }
                    CotaLog.logDebug("DownloadHelper", "create download file, success=" + created);
                }
            }
            // The resume alarm is armed before the transfer and cancelled only on the success
            // path, so it stays set after any failure or interruption.
            setResumeAlarm(context);
            if (this.downloadStatus != 8 && this.downloadStatus != 6) {
                RandomAccessFile targetFile = null;
                // The network-wait path allows five 3 s retries and fails on the sixth error. The
                // other path fails on the fourth error after three 5 s waits. A successful attempt
                // does not reset either counter.
                int numRetry = 5;
                HttpsURLConnection connection = null;
                int numConnectRetry = 4;
                while (true) {
                    // Transfers only when the network is not mobile, when mobile data is allowed
                    // for key 0, or when the info marks the download free; otherwise it waits and
                    // uses up numRetry.
                    if (!CommonUtil.isMobileNetwork(context) || getAllowDownloadWithCellular() || cotaInfo.freeDownload) {
                        InputStream stream = null;
                        try {
                            connection = (HttpsURLConnection) new URL(downloadUrl).openConnection();
                            connection.setConnectTimeout(10000);
                            connection.setReadTimeout(30000);
                            connection.setRequestMethod("GET");
                            // The resume offset is the smaller of the file length and the saved
                            // size, so a truncated temp.img pulls mDownloadedSize back. For
                            // example, with a 300-byte file and 500 saved, it requests bytes=300-
                            // and writes from offset 300.
                            long resumeFrom = Math.min(file.length(), mDownloadedSize);
                            String rangeValue = "bytes=" + resumeFrom + "-";
                            if (mDownloadedSize > resumeFrom) {
                                CotaLog.logWarn("DownloadHelper",
                                        "something happened to downloaded file, change downloaded size to 0.");
                                mDownloadedSize = resumeFrom;
                            }
                            connection.setRequestProperty("RANGE", rangeValue);
                            connection.setRequestProperty("Content-type", "application/octet-stream");
                            connection.connect();
                            CotaLog.logDebug("DownloadHelper",
                                    " file length = " + file.length() + " size=" + totalFileSize + ",rangeValue:" + rangeValue);
                            file.length();
                            // Mode "rwd" writes each content update synchronously to storage.
                            targetFile = new RandomAccessFile(file, "rwd");
                            // Pre-sizes the file to the full size, so on later attempts
                            // file.length() equals the total and the saved size alone decides the
                            // offset.
                            targetFile.setLength(totalFileSize);
                            targetFile.seek(mDownloadedSize);
                            stream = connection.getInputStream();
                            byte[] buffer = new byte[4096];
                            mNetworkType = CommonUtil.getNetworkType(context);
                            CotaDialogHelper.getInstance();
                            // Reads 4096-byte chunks until end of stream or interruption; a
                            // zero-byte read writes nothing.
                            while (!this.interrupted) {
                                int read = stream.read(buffer, 0, 4096);
                                if (read == -1) {
                                    break;
                                }
                                if (read != 0) {
                                    targetFile.write(buffer, 0, read);
                                    mDownloadedSize += (long) read;
                                    this.downloadStatus = 5;
                                    // Progress is saved and dispatched only when the whole percent
                                    // rises. A 10,000,000-byte file therefore causes at most about
                                    // 100 pref writes instead of one per chunk.
                                    int percent = (int) ((float) mDownloadedSize / totalFileSize * 100.0F);
                                    if (!this.interrupted && percent > mPercent) {
                                        DomainTypePrefUtil.domainPrefValueMap.get(currentType).putValue("pref.downloaded_size", mDownloadedSize);
                                        mPercent = percent;
                                        CotaLog.logDebug("DownloadHelper", " percent= " + percent);
                                        ListenerDispatcher.dispatchProgress(percent);
                                    }
                                }
                            }
                            // A stream that ends early becomes an IOException, so it goes through
                            // the retry path and the next attempt resumes at the new offset.
                            if (!this.interrupted && mDownloadedSize < totalFileSize) {
                                throw new IOException("connection closed at " + mDownloadedSize + " of " + totalFileSize + " bytes");
                            }
                            break;
                        } catch (Exception e) {
                            downloadExceptionInfo = e.getMessage();
                            CotaLog.logError("DownloadHelper",
                                    " download exception,mDownloadExceptionInfo=" + downloadExceptionInfo);
                            // The network mode picks the retry path. When the non-zero path runs
                            // out of retries, modes 1, 2 and 3 map to errors 6, 7 and 5.
                            int netWaitType = CommonUtil.getCotaNetworkMode(context);
                            if (netWaitType != 0) {
                                int nextRetry = numRetry - 1;
                                if (numRetry == 0) {
                                    CotaLog.logError("DownloadHelper", "netWaitType=" + netWaitType);
                                    this.downloadStatus = 8;
                                    if (netWaitType == 1) {
                                        errorCode = 6;
                                    } else if (netWaitType == 2) {
                                        errorCode = 7;
                                    } else if (netWaitType == 3) {
                                        errorCode = 5;
                                    }
                                    break;
                                }
                                CotaLog.logDebug("DownloadHelper",
                                        "netWaitType=" + netWaitType + ",retry in 3s, numRetry=" + nextRetry);
                                try {
                                    Thread.sleep(3000L);
                                } catch (InterruptedException ie) {
                                    CotaLog.logError("DownloadHelper",
                                            "SLEEP_TIME_SHORT InterruptedException:" + ie.getMessage());
                                }
                                numRetry = nextRetry;
                            } else {
                                numConnectRetry--;
                                CotaLog.logDebug("DownloadHelper", "netWaitType=" + netWaitType);
                                if (numConnectRetry == 0) {
                                    CotaLog.logDebug("DownloadHelper", "download exception, do not retry anymore");
                                    this.downloadStatus = 8;
                                    errorCode = 8;
                                    break;
                                }
                                CotaLog.logDebug("DownloadHelper",
                                        "download exception, retry in 5s, numConnectRetry=" + numConnectRetry);
                                try {
                                    Thread.sleep(5000L);
                                } catch (InterruptedException ie) {
                                    CotaLog.logError("DownloadHelper", "SLEEP_TIME InterruptedException:" + ie.getMessage());
                                }
                            }
                        } finally {
                            // Runs after every attempt: an interruption sets status 6 even after a
                            // failed attempt, and the connection, stream and file are closed each
                            // time.
                            if (this.interrupted) {
                                this.downloadStatus = 6;
                                errorCode = 1;
                                downloadExceptionInfo = "Download was interrupted";
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                            try {
                                if (stream != null) {
                                    stream.close();
                                }
                                if (targetFile != null) {
                                    targetFile.close();
                                }
                            } catch (IOException e) {
                                CotaLog.logError("DownloadHelper", StringBuilders.of("IOException:").append(e.getMessage()).toString());
                            }
                        }
                    } else {
                        // Mobile data without permission waits 3 s per attempt and fails with
                        // error 7 once numRetry is spent.
                        CotaLog.logError("DownloadHelper", "Mobile Network Active but dont allow download");
                        int nextRetry = numRetry - 1;
                        if (numRetry == 0) {
                            this.downloadStatus = 8;
                            errorCode = 7;
                            break;
                        }
                        CotaLog.logDebug("DownloadHelper", ",need to retry in 3s, numRetry=" + nextRetry);
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            CotaLog.logError("DownloadHelper",
                                    StringBuilders.of("SLEEP_TIME_SHORT InterruptedException:").append(e.getMessage()).toString());
                        }
                        numRetry = nextRetry;
                    }
                }
                CotaLog.logDebug("DownloadHelper",
                        StringBuilders.of(" total read bytes= ").append(mDownloadedSize).append(",mDownloadStatus=")
                        .append(ErrorReporter.statusText(this.downloadStatus)).toString());
                // Post-processing runs only when the transfer was not interrupted, did not fail,
                // and the byte count equals the total.
                if (!this.interrupted && this.downloadStatus != 8 && mDownloadedSize == totalFileSize) {
                    if (cotaInfo.domainInfo == null) {
                        CotaLog.logError("DownloadHelper", "error not init cota info or domain info ");
                        return;
                    }
                    CotaLog.logDebug("DownloadHelper", StringBuilders.of("get cota  domain info ").append(cotaInfo.domainInfo).toString());
                    // Only the first module of the domain info is used. Its custom image path
                    // feeds bspatch, and it is switched to the custom image right before the
                    // mount.
                    ModuleInfo moduleInfo = cotaInfo.domainInfo.modules.get(0);
                    if (moduleInfo == null) {
                        CotaLog.logError("DownloadHelper", "error not init module info ");
                        return;
                    }
                    // A mismatch sets error 11; the status-8 checks below then stop the rename and
                    // mount.
                    if (file.exists()) {
                        String md5OfFile = CommonUtil.md5OfFile(file);
                        String expectedMd5 = cotaInfo.patchMd5;
                        CotaLog.logDebug("DownloadHelper", "COTA zip MD5 = " + md5OfFile + " expectedMD5 = " + expectedMd5);
                        if (TextUtils.isEmpty(md5OfFile) || !md5OfFile.equals(expectedMd5)) {
                            CotaLog.logWarn("DownloadHelper", " temp.img MD5 match fail. ");
                            this.downloadStatus = 8;
                            errorCode = 11;
                        }
                    }
                    // Diff update: unzip diffzip.img, run bspatch on the module's custom image,
                    // and require newcustom.img's MD5 to equal allMd5. Any failure in this branch
                    // records "full" as the next query type.
                    if (CommonUtil.isDiffUpdate(cotaInfo)) {
                        CotaLog.logWarn("DownloadHelper", " isDiffCotaPkg next unzip temp.img ");
                        if (CommonUtil.unzipImages("/data/cota/temp.img", "/data/cota", "diffzip.img")) {
                            try {
                                if (!BspatchUtils.applyPatch(CotaOperator.getCustomImagePath(moduleInfo))) {
                                    CotaLog.logDebug("DownloadHelper", " bspatch fail. ");
                                    this.downloadStatus = 8;
                                    errorCode = 12;
                                    // Records "full" as this domain's query type; a later
                                    // successful download sets it back to "diff".
                                    setQueryTypeFull(context, currentType.getCode());
                                }
                            } catch (Exception e) {
                                ErrorReporter.logException(e, StringBuilders.of("BspatchUtils Exception:"), "TAG");
                                this.downloadStatus = 8;
                                errorCode = 12;
                                setQueryTypeFull(context, currentType.getCode());
                            }
                            String newFileMd5 = CommonUtil.md5OfFile(new File("/data/cota/newcustom.img"));
                            String allMd5 = cotaInfo.allMd5;
                            CotaLog.logDebug("DownloadHelper", "COTA newFileMD5 MD5 = " + newFileMd5);
                            if (TextUtils.isEmpty(newFileMd5) || !newFileMd5.equals(allMd5)) {
                                CotaLog.logWarn("DownloadHelper", " allMd5 not match newfile MD5 ");
                                this.downloadStatus = 8;
                                errorCode = 12;
                                setQueryTypeFull(context, currentType.getCode());
                            } else {
                                CotaLog.logWarn("DownloadHelper", " allMd5 match ok  ");
                            }
                        } else {
                            CotaLog.logWarn("DownloadHelper", " unZipFile diff temp.img fail. ");
                            this.downloadStatus = 8;
                            errorCode = 9;
                            setQueryTypeFull(context, currentType.getCode());
                        }
                    } else if (!CommonUtil.unzipImages("/data/cota/temp.img", "/data/cota", "zip.img")) {
                        CotaLog.logWarn("DownloadHelper", " unZipFile temp.img fail. ");
                        this.downloadStatus = 8;
                        errorCode = 9;
                    }
                    // temp.img is deleted whatever happened above. Because the resume offset is
                    // capped by the file length, the next attempt starts from byte 0.
                    File tempFile = new File("/data/cota/temp.img");
                    if (tempFile.exists()) {
                        CommonUtil.deleteRecursively(tempFile);
                    }
                    if (this.downloadStatus != 8) {
                        File imageFile;
                        if (CommonUtil.isDiffUpdate(cotaInfo)) {
                            imageFile = new File("/data/cota/newcustom.img");
                        } else {
                            imageFile = new File("/data/cota/zip.img");
                        }
                        // The chosen image must exist; if it does not, the error is 9.
                        if (!imageFile.exists()) {
                            CotaLog.logWarn("DownloadHelper", " zip.img not exists. ");
                            this.downloadStatus = 8;
                            errorCode = 9;
                        }
                        CotaLog.logDebug("DownloadHelper", StringBuilders.of("COTA upzip img MD5 = ").append(CommonUtil.md5OfFile(imageFile)).toString());
                        // The image becomes custom.img by rename. A failed create or rename gives
                        // error 10.
                        File customImage = new File("/data/cota/custom.img");
                        if (!customImage.exists()) {
                            try {
                                if (customImage.createNewFile() && imageFile.renameTo(customImage)) {
                                    CotaLog.logDebug("DownloadHelper", " create and rename ok");
                                } else {
                                    CotaLog.logDebug("DownloadHelper", " create or rename fail");
                                    this.downloadStatus = 8;
                                    errorCode = 10;
                                }
                            } catch (IOException e) {
                                CotaLog.logError("DownloadHelper", StringBuilders.of("IOException:").append(e.getMessage()).toString());
                                this.downloadStatus = 8;
                                errorCode = 10;
                            }
                        } else {
                            CotaLog.logDebug("DownloadHelper", " toFile exist");
                            if (imageFile.renameTo(customImage)) {
                                CotaLog.logDebug("DownloadHelper", " rename ok ");
                            } else {
                                CotaLog.logDebug("DownloadHelper", " rename fail");
                                this.downloadStatus = 8;
                                errorCode = 10;
                            }
                        }
                    }
                    if (this.downloadStatus != 8) {
                        // Before mounting, the new version is stored as pending verification. The
                        // verity failure counter restarts when no domain info exists or the
                        // version differs from the mounted one.
                        CotaInfoUtil.CotaInfo domainInfo = CotaInfoUtil.getDomainInfo(currentType.getCode());
                        if (CommonUtil.isInfoEmpty(domainInfo)) {
                            DomainTypePrefUtil.domainPrefValueMap.get(currentType).putValue("pref.pkg_verity_failed_times", 0);
                        } else {
                            String currentVersion = !domainInfo.domainInfo.modules.isEmpty() ? domainInfo.domainInfo.modules.get(0).versionCode : "";
                            String newVersion = cotaInfo.newCotaVersion;
                            DomainTypePrefUtil.domainPrefValueMap.get(currentType).putValue("pref.pending_verity_version", newVersion);
                            if (!currentVersion.equalsIgnoreCase(newVersion)) {
                                DomainTypePrefUtil.domainPrefValueMap.get(currentType).putValue("pref.pkg_verity_failed_times", 0);
                            }
                        }
                        int userSetupComplete;
                        try {
                            // A missing setup-complete setting is rethrown as a RuntimeException
                            // out of this method.
                            userSetupComplete = Settings.Secure.getInt(context.getContentResolver(), CommonUtil.getUserSetupCompleteKey());
                        } catch (Settings.SettingNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                        // In the PAC domain during setup (value 0), cota_has_update is left as it
                        // is; otherwise it is cleared.
                        if (CommonUtil.isPacDomainType() && userSetupComplete == 0) {
                            CotaLog.logError("DownloadHelper", "3rd img found while oobe, do not set cota_has_update as 0");
                        } else {
                            SettingsStore.putInt(context.getContentResolver(), "cota_has_update", 0);
                        }
                        // A successful full download switches this domain's query type back to
                        // diff.
                        String queryType = SettingsStore.getString(context.getContentResolver(), "pref.query_Cota_Type" + currentType.getCode());
                        if ("full".equals(queryType == null ? "" : queryType)) {
                            SettingsStore.putString(context.getContentResolver(), "pref.query_Cota_Type" + currentType.getCode(), "diff");
                        }
                        cancelResumeAlarm(context);
                        // Measured from just after onDownloadStart, so retries, waits and
                        // unpacking are included.
                        CotaValueController.getInstance().downLoadTimeTaken = System.currentTimeMillis() - startTime;
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            CotaLog.logError("DownloadHelper",
                                    StringBuilders.of("SLEEP_TIME_SHORT InterruptedException:").append(e.getMessage())
                                    .toString());
                        }
                        // Status 9 is set before the timeout is armed because MountTimeoutTask
                        // acts only on 9; handleFirmwareCallback moves it on when a result
                        // arrives.
                        this.downloadStatus = 9;
                        ListenerDispatcher.dispatchMounted();
                        CotaLog.logDebug("DownloadHelper", "mountCotaImage");
                        CotaLog.logDebug("DownloadHelper", "set total time out: " + CommonUtil.getTotalTimeout());
                        scheduleTimeout(CommonUtil.getTotalTimeout());
                        moduleInfo.useCustomImage();
                        CotaOperator.mountDomainByBind(currentType.getCode());
                    }
                }
                // Ends failed or interrupted transfers for listeners.
                if (this.downloadStatus == 8 || this.downloadStatus == 6) {
                    ListenerDispatcher.dispatchDownloadEnd();
                }
                return;
            }
            // Reached when status was already 8 before any transfer: zero size, too little space
            // or an error creating the file.
            if (this.downloadStatus == 8 || this.downloadStatus == 6) {
                ListenerDispatcher.dispatchDownloadEnd();
            }
        }
    }

    /**
     * Each call starts a new Timer with its own background thread; the task acts only if status is
     * still 9 when it fires.
     */
    public final void scheduleTimeout(long delay) {
        new Timer().schedule(new MountTimeoutTask(this), delay);
    }

    /**
     * Yields the error code text, a comma, then the exception message, which is empty after a
     * fresh start.
     */
    public final String getDownloadErrorText() {
        return ErrorReporter.errorCodeText(errorCode) + "," + downloadExceptionInfo;
    }

    /**
     * The key is suffixed with the domain code, for example pref.query_Cota_Type2 for domain 2.
     */
    public final void setQueryTypeFull(Context context, int domainType) {
        SettingsStore.putString(context.getContentResolver(), "pref.query_Cota_Type" + domainType, "full");
    }

    /**
     * An event method returns true to stop dispatch to older listeners. onListenerAdded returns
     * nothing and is called directly by addDownloadListener.
     */
    public interface DownloadListener {
        boolean onProgress(int percent);

        boolean onMounted();

        boolean onInstallStart();

        boolean onDownloadEnd();

        boolean onDownloadStart();

        void onListenerAdded();
    }

    // walks the listeners from the newest one until a listener consumes the event
    public static final class ListenerDispatcher {
        /**
         * Static synchronized, so it shares the class lock with add/clear and the dispatch
         * methods; calls from those methods reenter the lock.
         */
        public static synchronized boolean hasListeners() {
            ArrayList<DownloadListener> current = DownloadHelper.listeners;
            return current != null && current.size() > 0;
        }

        /**
         * With listeners [A, B, C], C is asked first; if it returns false, B is asked. A sees the
         * event only if both decline.
         */
        public static synchronized void dispatchDownloadEnd() {
            if (hasListeners()) {
                int size = DownloadHelper.listeners.size();
                while (--size >= 0) {
                    if (DownloadHelper.listeners.get(size).onDownloadEnd()) {
                        return;
                    }
                }
            }
        }

        /**
         * Same newest-first, stop-on-true walk as the other dispatch methods.
         */
        public static synchronized void dispatchInstallStart() {
            if (hasListeners()) {
                int size = DownloadHelper.listeners.size();
                while (--size >= 0) {
                    if (DownloadHelper.listeners.get(size).onInstallStart()) {
                        return;
                    }
                }
            }
        }

        /**
         * Sent once the image has been renamed and just before the mount timeout is armed.
         */
        public static synchronized void dispatchMounted() {
            if (hasListeners()) {
                int size = DownloadHelper.listeners.size();
                while (--size >= 0) {
                    if (DownloadHelper.listeners.get(size).onMounted()) {
                        return;
                    }
                }
            }
        }

        /**
         * Sent before startDownload validates anything, even when the file checks fail right
         * after.
         */
        public static synchronized void dispatchDownloadStart() {
            if (hasListeners()) {
                int size = DownloadHelper.listeners.size();
                while (--size >= 0) {
                    if (DownloadHelper.listeners.get(size).onDownloadStart()) {
                        return;
                    }
                }
            }
        }

        /**
         * Called from startDownload's read loop while holding the class lock, so a slow listener
         * delays the download itself.
         */
        public static synchronized void dispatchProgress(int percent) {
            if (hasListeners()) {
                int size = DownloadHelper.listeners.size();
                while (--size >= 0) {
                    if (DownloadHelper.listeners.get(size).onProgress(percent)) {
                        return;
                    }
                }
            }
        }
    }
}
