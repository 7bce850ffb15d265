/*
 * Static helpers for the update service: scheduling JobScheduler jobs and AlarmManager alarms,
 * reading network, SIM, battery and storage state, keeping per-domain preference flags, hashing,
 * unzipping and deleting files, and sending feedback and statistics events. Most state lives in
 * DomainTypePrefUtil.domainPrefValueMap, keyed by DownloadType, and many methods read the entry
 * for CotaValueController.getInstance().currentType, so what they return depends on which domain
 * is current. A failed feedback upload in sendFeedback calls setReportAgain, which sets a retry
 * bit and calls scheduleJobIfAbsent, then scheduleAppointmentJob, then scheduleConnectivityJob.
 * Events are either stored through saveEventToDb or rate-limited and tracked by reportToDcs.
 */
package cota;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.OplusActivityTaskManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.operator.OplusOperatorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.oplus.app.job.OplusJobInfo;
import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.cota.CotaApplication;
import com.oplus.cota.main.receiver.AlarmReceiver;
import com.oplus.cota.main.receiver.BootReceiver;
import com.oplus.cota.main.receiver.MainReceiver;
import com.oplus.cota.main.service.AppointmentDownloadJobService;
import com.oplus.cota.main.service.ConnectivityJobService;
import com.oplus.cota.main.service.CotaService;
import com.oplus.cota.main.service.FirstConnectNetOrWifiJobService;
import com.oplus.cota.statistics.ReportEventJobService;
import com.oplus.wrapper.os.SystemProperties;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.model.DownloadFileInfo;
import app.sim.DownloadType;
import app.sim.ModuleInfo;
import app.sim.SimCardInfo;
import app.stats.McsHelper;
import app.util.CompatUtils;
import cota.download.DownloadHelper;
import app.error.ErrorReporter;
import logutil.LazyLog;
import network.RequestHeaders;
import report.DeepSleepHelper;
import settings.SettingsHelper;
import storage.ReportEventStore;
import text.StringBuilders;
import track.ChattyEventTask;
import track.ChattyEventTracker;
import track.EventFirewall;
import track.FirewallLogMessage;
import track.TrackEventTask;
import track.TrackExecutor;
import trackevent.TrackEvent;
import trackholder.FirewallHolder;

public final class CommonUtil {
    public static UserSetupObserver userSetupObserver;

    public static UserSetupStatusObserver userSetupStatusObserver;
    /**
     * Created lazily by hideNavigationBar on its first call and reused afterwards, so its delayed
     * runnables run on the looper of whichever thread made that first call.
     */
    public static Handler handler;

    public interface Callback {
        void onDone();
    }

    /**
     * Asks the wrapped SubscriptionManager for the default data subscription and returns its SIM
     * slot index. When there is no default data subscription, or the query throws, the result
     * falls back to slot 0.
     */
    public static int getDefaultDataSimSlot(final Context context) {
        final SubscriptionManager sm = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
        final com.oplus.wrapper.telephony.SubscriptionManager subscriptionManager = new com.oplus.wrapper.telephony.SubscriptionManager(sm);
        SubscriptionInfo subInfo = null;
        try {
            subInfo = subscriptionManager.getDefaultDataSubscriptionInfo();
        } catch (Exception ex) {
            CotaLog.logWarn("CommonUtil", "getDefaultDataCardSlotIndex " + ex.getMessage());
        }
        return (subInfo == null) ? 0 : subInfo.getSimSlotIndex();
    }

    /**
     * Sorts job IDs into two groups. Appointment downloads go to AppointmentDownloadJobService and
     * need an unmetered network. The first-connect, report-retry and 20230629 IDs are handed to
     * other services. Any other ID schedules nothing. Every exception, including a null pref
     * entry, is caught and only logged, so callers never see a scheduling failure.
     */
    public static void scheduleAppointmentJob(final Context context, final int jobId, final PersistableBundle extra) {
        try {
            CotaLog.logDebug("CommonUtil", "jobId = " + jobId);
            final JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
            if (jobScheduler != null) {
                final JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(), AppointmentDownloadJobService.class.getName()));
                String packageName = "";
                if (extra != null) {
                    builder.setExtras(extra);
                    packageName = extra.getString("packageName", "");
                    CotaLog.logDebug("CommonUtil", "scheduleConnectivityJob: extra=" + extra);
                }
                // The appointment branch is taken for 20200511, for 20230615, or when the extras
                // carry a package whose derived ID equals jobId. For example, a bundle with
                // packageName "a.b" and jobId "a.b".hashCode() % 1000 comes from
                // scheduleJobForPackage and takes the else branch below.
                if (jobId != 20200511 && jobId != 20230615 && (TextUtils.isEmpty(packageName) || jobId != getJobIdForPackage(packageName))) {
                    if (jobId == 20211019) {
                        // A separate builder is used here, so any extras passed in are not
                        // attached to this job, and the job may run on any network type.
                        final JobInfo.Builder builder2 = new JobInfo.Builder(20211019, new ComponentName(context.getPackageName(), FirstConnectNetOrWifiJobService.class.getName()));
                        final OplusJobInfo.Builder builder3 = new OplusJobInfo.Builder(builder2);
                        builder3.setExtraJob(true);
                        builder3.setRequiresProtectFore(true, OplusJobInfo.PROTECT_FORE_NET);
                        builder2.setRequiredNetworkType(1);
                        jobScheduler.schedule(builder2.build());
                    } else if (jobId == 20200505) {
                        // The report-retry job is only kept while the current domain still has a
                        // retry bit set in "pref.report_result_again". Once setReportAgain has
                        // cleared every bit, the pending job is cancelled.
                        final DomainTypePrefUtil.PrefHelper.DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType);
                        final Integer isRetry = (Integer) pref.getValueIfPresent("pref.report_result_again", 0);
                        CotaLog.logDebug("CommonUtil", "isRetry = " + isRetry);
                        if (isRetry != 0) {
                            scheduleConnectivityJob(context, 20200505);
                        } else {
                            jobScheduler.cancel(20200505);
                        }
                    } else if (jobId == 20230629) {
                        scheduleConnectivityJob(context, jobId);
                    }
                } else {
                    // The Oplus wrapper marks the appointment job as an extra job with foreground
                    // network protection. Network type 2 limits it to an unmetered connection.
                    final OplusJobInfo.Builder builder3 = new OplusJobInfo.Builder(builder);
                    builder3.setExtraJob(true);
                    builder3.setRequiresProtectFore(true, OplusJobInfo.PROTECT_FORE_NET);
                    builder.setRequiredNetworkType(2);
                    final int scheduleResult = jobScheduler.schedule(builder.build());
                    CotaLog.logDebug("CommonUtil", "result = " + scheduleResult);
                    // Records that a Wi-Fi appointment exists for the current domain. It is only
                    // set for the fixed appointment ID, not for per-package IDs.
                    if (jobId == 20200511) {
                        DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType)
                                .putValue("pref.wifi_appointment", 1);
                    }
                }
            }
        } catch (Exception ex2) {
            // The log text says "scheduleConnectivityJob" even though it comes from this method.
            CotaLog.logDebug("CommonUtil", "scheduleConnectivityJob error: " + ex2);
        }
    }

    /**
     * Rebuilds the PAC download list from the PAC domain prefs: "count" says how many "item_N"
     * strings to read, and each one becomes a DownloadFileInfo keyed by package name. With a count
     * of 0 an empty map is returned.
     */
    public static HashMap<String, DownloadFileInfo> loadPacItems() {
        final Integer integerValue = (Integer) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC)
                .getValueIfPresent("count", 0);
        final HashMap<String, DownloadFileInfo> packages = new HashMap<String, DownloadFileInfo>();
        if (integerValue == 0) {
            return packages;
        }
        for (int itemCount = 0; itemCount < integerValue; ++itemCount) {
            final String item = (String) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC)
                    .getValue("item_" + itemCount);
            CotaLog.logDebug("CommonUtil", "from share pref: " + item);
            try {
                if (!TextUtils.isEmpty(item)) {
                    // An item is "package,startOffset,totalSize,md5,url". For example,
                    // "p.a,512,2048,ab12,u" gives startOffset 512 and totalSize 2048, and the loop
                    // index is passed on as the item's position.
                    final String[] split = item.split(",");
                    final String packageName = split[0];
                    final long startOffset = Long.parseLong(split[1]);
                    final long totalSize = Long.parseLong(split[2]);
                    final String md5 = split[3];
                    final String pkgImageUrl = split[4];
                    final DownloadFileInfo info = new DownloadFileInfo(pkgImageUrl, packageName, totalSize, startOffset, itemCount, md5);
                    // When two items name the same package, the later index overwrites the earlier
                    // entry in the map.
                    packages.put(packageName, info);
                }
            } catch (Exception e) {
                // An item with fewer than five fields or a non-numeric offset or size throws
                // inside the try, so only that item is skipped and the rest still load.
                CotaLog.logDebug("CommonUtil", "Oops! something wrong happens:" + e);
            }
        }
        return packages;
    }

    /**
     * Derives the job ID with the same formula as getJobIdForPackage, which lets
     * scheduleAppointmentJob recognise it as a per-package appointment and route it to the
     * unmetered download job.
     */
    public static void scheduleJobForPackage(final Context context, final String packageName) {
        final PersistableBundle extra = new PersistableBundle();
        extra.putString("packageName", packageName);
        scheduleAppointmentJob(context, packageName.hashCode() % 1000, extra);
    }

    /**
     * Returns the SHA-256 of the device UDID as 64 lowercase hex characters, built by bytesToHex.
     * An empty UDID is returned unchanged as "". If something throws, the value held in mid at
     * that moment is returned.
     */
    public static String getGuid(final Context context) {
        String mid = "";
        try {
            mid = McsHelper.getDeviceUdid(context);
            if (!TextUtils.isEmpty(mid)) {
                final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                if (messageDigest != null) {
                    messageDigest.update(mid.getBytes(StandardCharsets.UTF_8));
                    mid = bytesToHex(messageDigest.digest());
                }
            }
        } catch (Exception ex) {
            ErrorReporter.logException(ex, StringBuilders.of("getGUID Exception:"), "CommonUtil");
        }
        return mid;
    }

    /**
     * Schedules a persisted ConnectivityJobService job that may run on any network, with about one
     * hour of delay spread randomly so that many devices do not run it at the same moment.
     */
    public static void scheduleConnectivityJob(final Context context, final int jobId) {
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        final long mills = randomInRange(-900, 900) * 1000L;
        final JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(), ConnectivityJobService.class.getName()));
        // The jitter is a whole number of seconds in [-900, 900], so the delay lies between 45 and
        // 75 minutes. For example, a jitter of -300 gives 3,600,000 - 300,000 = 3,300,000 ms,
        // which is 55 minutes.
        final long latency = 3600 * 1000L + mills;
        builder.setMinimumLatency(latency);
        builder.setRequiredNetworkType(1);
        // A persisted job is kept across a reboot by JobScheduler, which requires the app to hold
        // the boot-completed permission.
        builder.setPersisted(true);
        jobScheduler.schedule(builder.build());
    }

    /**
     * The cancel limit only applies to the carrier domain, where the default is 3. For any other
     * domain the limit is Integer.MAX_VALUE, so isCotaSkipped and isPomSkipped can never reach it.
     */
    public static int getCancelLimit() {
        final CotaValueController instance = CotaValueController.getInstance();
        final DownloadType type = DownloadType.TYPE_CARRIER;
        if (instance.isType(type)) {
            return (Integer) DomainTypePrefUtil.domainPrefValueMap.get(type)
                    .getValueIfPresent("pref.query_result_max_cancel_times", 3);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Adds one to the global "cota_has_skipped_pom" counter that isPomSkipped compares with
     * getCancelLimit. A null context returns false without counting.
     */
    public static boolean countPomCancel(final Context context) {
        if (context != null) {
            // When carrier info is present and does not refuse the download, the cancel is not
            // counted and true is returned.
            if (!isInfoEmpty(CotaInfoUtil.getCarrierInfo()) && !CotaInfoUtil.getCarrierInfo().refuseDownload) {
                CotaLog.logInfo("CommonUtil", "not refuse download,so cancelTimes is unchanged");
                return true;
            }
            // Starts from the stored count, so three calls in a row on an empty setting give 1, 2
            // and 3. The result is whatever the settings write reports.
            final int cancelTimes = SettingsHelper.SettingsStore.getInt(context.getContentResolver(), "cota_has_skipped_pom") + 1;
            CotaLog.logInfo("CommonUtil", "POM cancelTimes=" + cancelTimes);
            return SettingsHelper.SettingsStore.putInt(context.getContentResolver(), "cota_has_skipped_pom", cancelTimes);
        } else {
            return false;
        }
    }

    /**
     * Returns 2 for Wi-Fi connected or connecting, 1 for mobile connected or connecting, 3 for any
     * other connected network type, and 0 when nothing is usable. Type 1 is
     * ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE.
     */
    public static int getNetworkConnectionState(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
            NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
            if (networkInfo.getType() == 1) {
                wifiState = networkInfo.getState();
            } else if (networkInfo.getType() == 0) {
                mobileState = networkInfo.getState();
            }
            // Only one of the two states can leave UNKNOWN, because each depends on the single
            // active network's type. Wi-Fi is tested first, then mobile, and the last test covers
            // any other type.
            if (wifiState != NetworkInfo.State.CONNECTED && wifiState != NetworkInfo.State.CONNECTING) {
                if (mobileState != NetworkInfo.State.CONNECTED && mobileState != NetworkInfo.State.CONNECTING) {
                    if (networkInfo.getState() != NetworkInfo.State.CONNECTED && networkInfo.getState() != NetworkInfo.State.CONNECTING) {
                        return 0;
                    } else {
                        CotaLog.logDebug("CommonUtil", "other NetworkState Type() : " + networkInfo.getType());
                        return 3;
                    }
                } else {
                    return 1;
                }
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    /**
     * Pending flag for the company domain, read back by hasPendingCompany and
     * shouldSkipNotification.
     */
    public static void setHasPendingCompany(final boolean company) {
        final DomainTypePrefUtil.PrefHelper.DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY);
        pref.putValue("has_pending_company", company);
    }

    /**
     * Maps the active network to an app code: 0 for none, 1 for Wi-Fi, 2 for mobile, 3 for mobile
     * through the "uniwap" or "3gwap" APN, 4 for type 6, and 5 for other types. Several helpers
     * below compare against these codes.
     */
    public static int getNetworkType(final Context context) {
        final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
        final NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            final int type;
            switch (type = networkInfo.getType()) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5: {
                    final String networkType = networkInfo.getExtraInfo();
                    // The WAP check uses the network's extra info string, and a null extra info
                    // also counts as plain mobile.
                    if (!"uniwap".equals(networkType) && !"3gwap".equals(networkType)) {
                        return 2;
                    }
                    return 3;
                }
                case 1: {
                    return 1;
                }
                case 6: {
                    return 4;
                }
                // Unknown types still count as connected, so isNetworkConnected returns true for
                // them.
                default: {
                    CotaLog.logDebug("CommonUtil", "unknown NetworkType Type() : " + type);
                    return 5;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Pending flag for the carrier domain. isCotaSkipped and isPomSkipped clear it once their skip
     * limit is reached.
     */
    public static void setHasPendingCota(final boolean cota) {
        final DomainTypePrefUtil.PrefHelper.DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER);
        pref.putValue("has_pending_cota", cota);
    }

    /**
     * The carrier info's operator field, or "" when no carrier info or domain info is loaded.
     */
    public static String getCotaPackageName() {
        return isInfoEmpty(CotaInfoUtil.getCarrierInfo()) ? "" : CotaInfoUtil.getCarrierInfo().operator;
    }

    /**
     * Pending flag for the PAC domain, read back by hasPendingPac.
     */
    public static void setHasPendingPac(final boolean hasPendingPac) {
        final DomainTypePrefUtil.PrefHelper.DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC);
        pref.putValue("has_pending_pac", hasPendingPac);
    }

    /**
     * The carrier info's new version, or "" when no carrier info or domain info is loaded.
     */
    public static String getCotaVersion() {
        return isInfoEmpty(CotaInfoUtil.getCarrierInfo()) ? "" : CotaInfoUtil.getCarrierInfo().newCotaVersion;
    }

    /**
     * Sets one exact alarm that starts CotaService with "restartAtNightAlarm" at a random time of
     * day between 02:00 and 04:59, moved to tomorrow if today's time has already passed.
     */
    public static void setRestartMorningAlarm(final Context context) {
        final int minutesPerHour = 60;
        final int secondsPerMinute = 60;
        final Intent intent = new Intent(context, CotaService.class);
        intent.setAction("com.oplus.cota.START_SERVICE");
        intent.putExtra("restartAtNightAlarm", true);
        // The same intent, request code and flags always give the same PendingIntent, so
        // cancelling it first leaves at most one restart alarm set.
        final PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 201326592);
        final AlarmManager mgr = (AlarmManager) context.getSystemService("alarm");
        mgr.cancel(pendingIntent);
        final Random randomHour = new Random();
        // nextInt(3) + 2 gives an hour of 2, 3 or 4, and nextInt(60) gives a minute of 0 to 59.
        // The Global test setting pins the time to 02:01.
        int randomHours = randomHour.nextInt(3) + 2;
        int randomMin = randomHour.nextInt(minutesPerHour);
        final boolean isTestRestartAtNight = Settings.Global.getInt(context.getContentResolver(), "cota_test_restart_at_night", 0) != 0;
        if (isTestRestartAtNight) {
            randomHours = 2;
            randomMin = 1;
        }
        // The chosen time is turned into seconds since midnight and split back into fields. For
        // example, 3 h 25 min gives (180 + 25) * 60 = 12300 s, then hour 12300 / 3600 = 3,
        // remainder 1500, minute 25 and second 0. Calendar fields 11, 12, 13 and 14 are
        // HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
        long randomTime = (randomHours * minutesPerHour + randomMin) * secondsPerMinute;
        CotaLog.logInfo("CommonUtil", "setReStartMorningAlarm randomHour = " + randomHours + " randomMinute = " + randomMin);
        final long now = System.currentTimeMillis();
        final Calendar calInstance = Calendar.getInstance();
        calInstance.setTimeInMillis(now);
        final int hour = (int) randomTime / 3600;
        calInstance.set(11, hour);
        final int remainder = (int) (randomTime - hour * 3600L);
        final int min = remainder / 60;
        calInstance.set(12, min);
        final int sec = remainder - min * secondsPerMinute;
        calInstance.set(13, sec);
        calInstance.set(14, 0);
        long triggerTime = calInstance.getTimeInMillis();
        // Field 5 is DAY_OF_MONTH, so a run at 05:00 moves the trigger to the same clock time the
        // next day.
        if (triggerTime < now) {
            calInstance.add(5, 1);
            triggerTime = calInstance.getTimeInMillis();
        }
        // Type 0 is RTC_WAKEUP, so the alarm wakes the device, and the allow-while-idle variant
        // still fires in Doze.
        mgr.setExactAndAllowWhileIdle(0, triggerTime, pendingIntent);
    }

    /**
     * Keeps "pref.report_result_again" as a bit set of feedback types that still need re-sending.
     * For example, before = 3 with feedbackType 1 and isRetry 0 leaves 3 ^ 1 = 2, while before = 2
     * with feedbackType 1 and isRetry 1 gives 3.
     */
    public static void setReportAgain(final Context context, final int isRetry, final int feedbackType, final String operationType) {
        CotaLog.logError("CommonUtil", "setReportAgain(). retry = " + isRetry + ", feedbackType = " + feedbackType + ", operationType = " + operationType);
        DomainTypePrefUtil.PrefHelper.DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType);
        final int before = (Integer) pref.getValueIfPresent("pref.report_result_again", 0);
        CotaLog.logDebug("CommonUtil", "setReportAgain(). current before = " + before);
        if (isRetry == 1) {
            pref = DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType);
            // The bit is stored before the job is scheduled, because the 20200505 branch of
            // scheduleAppointmentJob reads this pref and would cancel the job if it were still 0.
            pref.putValue("pref.report_result_again", before | feedbackType);
            scheduleJobIfAbsent(context, 20200505);
        } else if ((before & feedbackType) != 0) {
            pref = DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType);
            pref.putValue("pref.report_result_again", before ^ feedbackType);
        }
        CotaLog.logDebug("CommonUtil", "setReportAgain(). current = " + DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.report_result_again", 0));
        // Feedback type 1 keeps its operation under the download key and every other type under
        // the update key. A successful send passes "", which overwrites the stored operation.
        if (feedbackType == 1) {
            pref = DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType);
            pref.putValue("pref.operation_download_type", operationType);
        } else {
            pref = DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType);
            pref.putValue("pref.operation_update_type", operationType);
        }
    }

    /**
     * Returns null, after logging, when the package is not installed for the calling user.
     */
    public static PackageInfo getPackageInfoOrNull(final Context context, final String packageName) {
        PackageInfo packageInfo = null;
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CotaLog.logError("CommonUtil", "can not find package: " + packageName);
        }
        return packageInfo;
    }

    /**
     * A device-protected storage context always answers false. Otherwise PAC needs domain type 2,
     * a non-silent download and no earlier "triggered_has_pac" mark.
     */
    public static boolean shouldTriggerPac(final Context context) {
        if (context.isDeviceProtectedStorage()) {
            return false;
        } else {
            return isPacDomainType()
                    && !isSilentDownload()
                    && !(Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC)
                            .getValueIfPresent("triggered_has_pac", Boolean.FALSE);
        }
    }

    /**
     * Asks CotaService for the company clear dialog only when the company image reports a mount
     * status of 1 and no rollback has finished.
     */
    public static void showCompanyClearDialogIfMounted(final Context context) {
        final int mountStatus = CotaOperator.isCompanyImageVerified();
        CotaLog.logError("CommonUtil", "mountStatus:" + mountStatus);
        if (mountStatus == 1 && !CotaOperator.isRollbackFinished()) {
            final Intent intent = new Intent(context, CotaService.class);
            intent.setAction("com.oplus.cota.COMPANY_CLEAR_DIALOG");
            context.startService(intent);
        }
    }

    /**
     * Returns a value in [min, max] with both ends included, and swapped bounds are accepted. For
     * -900 and 900 the modulus is 1801, so the result spans -900 to 900. The result is slightly
     * uneven because Integer.MAX_VALUE is not a multiple of the range.
     */
    public static int randomInRange(int min, int max) {
        if (min > max) {
            final int tmp = min;
            min = max;
            max = tmp;
        }
        // nextInt(Integer.MAX_VALUE) is never negative, so the remainder lies in [0, max - min]
        // before min is added.
        return new Random().nextInt(Integer.MAX_VALUE) % (max - min + 1) + min;
    }

    /**
     * Walks the zip once. Entries whose path would leave destDir are skipped, directory entries
     * are created, every ".img" entry is copied to destDir/outImageFileName, and all other files
     * are ignored. It returns false only when opening or iterating the archive fails, or on a
     * non-IO error.
     */
    public static boolean unzipImages(final String zipFile, final String destDir, final String outImageFileName) {
        try {
            final ZipFile zf = new ZipFile(zipFile);
            final File destDirFile = new File(destDir + "/");
            final Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final String entryName = entry.getName();
                final String unzipPath = destDir + "/" + entryName;
                // The check uses canonical paths, so an entry like "../x.img" resolves outside
                // destDir and is skipped instead of being written.
                if (!isInsideDir(destDirFile, new File(unzipPath))) {
                    CotaLog.logError("CommonUtil", "Invalid zip entry:" + entryName);
                    continue;
                }
                if (entry.isDirectory()) {
                    CotaLog.logInfo("CommonUtil", "正在创建目录：" + unzipPath);
                    final File d = new File(unzipPath);
                    if (!d.exists()) {
                        d.mkdirs();
                    }
                } else if (entryName.endsWith(".img")) {
                    InputStream is = null;
                    BufferedOutputStream outputStream = null;
                    try {
                        CotaLog.logInfo("CommonUtil", "正在创建解压文件：" + unzipPath);
                        // Creates the directory the entry itself would sit in, even though the
                        // data goes to outImageFileName directly under destDir.
                        final String targetDirPath = unzipPath.substring(0, unzipPath.lastIndexOf("/"));
                        final File targetDirPathFile = new File(targetDirPath);
                        if (!targetDirPathFile.exists()) {
                            targetDirPathFile.mkdirs();
                        }
                        outputStream = new BufferedOutputStream(new FileOutputStream(destDir + "/" + outImageFileName));
                        is = new BufferedInputStream(zf.getInputStream(entry));
                        int readLen = 0;
                        final byte[] buf = new byte[1024];
                        while ((readLen = is.read(buf)) != -1) {
                            outputStream.write(buf, 0, readLen);
                        }
                    } catch (IOException e) {
                        // An IO failure on one entry closes its streams and moves on to the next
                        // entry, and the method can still return true.
                        CotaLog.logError("CommonUtil", "unZipFile.IOException = " + e.getMessage());
                        if (is != null) {
                            is.close();
                            is = null;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                            outputStream = null;
                        }
                        continue;
                    } catch (Throwable t) {
                        if (is != null) {
                            is.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        throw t;
                    }
                    is.close();
                    outputStream.close();
                } else {
                    CotaLog.logInfo("CommonUtil", "No need unzip:" + unzipPath);
                }
            }
            zf.close();
            // True means the walk finished. It does not mean that any .img entry was found.
            return true;
        } catch (Exception e2) {
            ErrorReporter.logException(e2, StringBuilders.of("unZipFile.Exception = "), "CommonUtil");
            return false;
        }
    }

    /**
     * Compares canonical paths, so symbolic links and ".." parts are resolved before the check. A
     * target equal to the directory itself counts as inside.
     */
    private static boolean isInsideDir(final File dir, final File target) throws IOException {
        final String base = dir.getCanonicalPath();
        final String path = target.getCanonicalPath();
        if (path.equals(base)) {
            return true;
        }
        // The trailing separator keeps a sibling such as "/d/cota2/a" from matching the base
        // "/d/cota" by plain prefix.
        final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Reads the timeout in milliseconds from a system property, defaulting to 60000 both when it
     * is unset and when reading it throws.
     */
    public static final int getTotalTimeout() {
        try {
            final int totalTimeout = SystemProperties.getInt("persist.sys.cota.total_timeout", 60000);
            return totalTimeout;
        } catch (Exception e) {
            CotaLog.logError("CommonUtil", "getTotalTimeoutFromProperties exception");
            return 60000;
        }
    }

    /**
     * First stores the given SIM's identifiers for slot "0" or "1", with the sensitive fields
     * encrypted, and caches the object in simInfoBySlot. Then, for every slot, it drops stored
     * prefs whose ICCID no longer matches an active subscription in that slot.
     */
    public static void updateSimCardInfo(final Context context, final SimCardInfo simCardInfos) {
        // The slot count defaults to 2 and is replaced by the wrapper's SIM count when that call
        // succeeds.
        int maxCount = 2;
        final TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        final com.oplus.wrapper.telephony.TelephonyManager otm = new com.oplus.wrapper.telephony.TelephonyManager(tm);
        try {
            maxCount = otm.getSimCount();
        } catch (Exception ex) {
            CotaLog.logWarn("CommonUtil", "getSimCount " + ex.getMessage());
        }
        CotaLog.logDebug("CommonUtil", "updateSimCardInfo maxCount=" + maxCount);
        if (simCardInfos != null) {
            final DomainTypePrefUtil.PrefHelper.SimInfoCache simPrefs = DomainTypePrefUtil.simCache;
            String mcc = simCardInfos.mcc;
            String mnc = simCardInfos.mnc;
            String cdmaImsi = simCardInfos.imsiCdma;
            String lteImsi = simCardInfos.imsiLte;
            String iccId = simCardInfos.iccId;
            // Sensitive SIM identifiers are stored encrypted
            try {
                mcc = AesStorageCipher.encryptData(mcc);
                mnc = AesStorageCipher.encryptData(mnc);
                cdmaImsi = AesStorageCipher.encryptData(cdmaImsi);
                lteImsi = AesStorageCipher.encryptData(lteImsi);
                iccId = AesStorageCipher.encryptData(iccId);
            } catch (Exception e) {
                ErrorReporter.logException(e, StringBuilders.of("saveToPref encrypt error:"), "CotaStatusValue");
            }
            final SharedPreferences.Editor editor = simPrefs.prefs.edit();
            // Slot values other than "0" and "1" write nothing, and the empty editor is still
            // applied.
            if (CompatUtils.areEqual("0", simCardInfos.slot)) {
                editor.putString("pref.sim1_mcc", mcc);
                editor.putString("pref.sim1_mnc", mnc);
                editor.putString("pref.sim1_spn", simCardInfos.spn);
                editor.putString("pref.sim1_gid1", simCardInfos.efGid1);
                editor.putString("pref.sim1_gid2", simCardInfos.efGid2);
                editor.putString("pref.sim1_cdmaimsi", cdmaImsi);
                editor.putString("pref.sim1_lteimsi", lteImsi);
                editor.putString("pref.sim1_iccId", iccId);
                simPrefs.simInfoBySlot.put("0", simCardInfos);
            } else if (CompatUtils.areEqual("1", simCardInfos.slot)) {
                editor.putString("pref.sim2_mcc", mcc);
                editor.putString("pref.sim2_mnc", mnc);
                editor.putString("pref.sim2_spn", simCardInfos.spn);
                editor.putString("pref.sim2_gid1", simCardInfos.efGid1);
                editor.putString("pref.sim2_gid2", simCardInfos.efGid2);
                editor.putString("pref.sim2_cdmaimsi", cdmaImsi);
                editor.putString("pref.sim2_lteimsi", lteImsi);
                editor.putString("pref.sim2_iccId", iccId);
                simPrefs.simInfoBySlot.put("1", simCardInfos);
            }
            // apply() writes asynchronously, so a read straight after this through a different
            // prefs instance may not see the values yet.
            editor.apply();
        } else {
            CotaLog.logDebug("CommonUtil", "simCardInfos is null");
        }
        // Runs even when simCardInfos is null, so stale slot data is cleared on every call. A slot
        // index of 2 or more matches no key, so nothing is removed for it.
        for (int slot = 0; slot < maxCount; ++slot) {
            boolean equal = false;
            final SubscriptionManager sm = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
            final List<SubscriptionInfo> subInfos = sm.getActiveSubscriptionInfoList();
            if (subInfos != null) {
                for (final SubscriptionInfo subInfo : subInfos) {
                    if (subInfo == null || slot != subInfo.getSimSlotIndex()) {
                        continue;
                    }
                    final String iccId = subInfo.getIccId();
                    final String slotKey = Integer.toString(slot);
                    final HashMap<String, SimCardInfo> simInfos = DomainTypePrefUtil.simCache.simInfoBySlot;
                    // The cached ICCID is stored encrypted, so it is decrypted before the
                    // comparison. If decryption throws, the encrypted text is compared and the
                    // match fails.
                    String decryptIcc = !slotKey.equals("0")
                            ? (!slotKey.equals("1") ? "" : simInfos.get("1").iccId)
                            : simInfos.get("0").iccId;
                    try {
                        decryptIcc = AesStorageCipher.decryptData(decryptIcc);
                    } catch (Exception e) {
                        CotaLog.logWarn("CommonUtil", e.getMessage());
                    }
                    // One matching subscription keeps the slot's prefs. No active subscription in
                    // that slot, or a different ICCID, leads to removal.
                    if (TextUtils.equals(iccId, decryptIcc)) {
                        equal = true;
                        break;
                    }
                }
            }
            if (!equal) {
                // The SIM in this slot changed or is gone: drop its stored info
                final DomainTypePrefUtil.PrefHelper.SimInfoCache simPrefs = DomainTypePrefUtil.simCache;
                final String slotKey = Integer.toString(slot);
                final SharedPreferences.Editor editor = simPrefs.prefs.edit();
                if (CompatUtils.areEqual("0", slotKey)) {
                    editor.remove("pref.sim1_mcc");
                    editor.remove("pref.sim1_mnc");
                    editor.remove("pref.sim1_spn");
                    editor.remove("pref.sim1_gid1");
                    editor.remove("pref.sim1_gid2");
                    editor.remove("pref.sim1_cdmaimsi");
                    editor.remove("pref.sim1_lteimsi");
                    editor.remove("pref.sim1_iccId");
                } else if (CompatUtils.areEqual("1", slotKey)) {
                    editor.remove("pref.sim2_mcc");
                    editor.remove("pref.sim2_mnc");
                    editor.remove("pref.sim2_spn");
                    editor.remove("pref.sim2_gid1");
                    editor.remove("pref.sim2_gid2");
                    editor.remove("pref.sim2_cdmaimsi");
                    editor.remove("pref.sim2_lteimsi");
                    editor.remove("pref.sim2_iccId");
                }
                editor.apply();
            }
        }
    }

    /**
     * Falls back to the plain "user_setup_complete" name when the wrapper constant cannot be read.
     */
    public static String getUserSetupCompleteKey() {
        String key = "user_setup_complete";
        try {
            key = com.oplus.wrapper.provider.Settings.Secure.USER_SETUP_COMPLETE;
        } catch (Exception ex) {
            CotaLog.logWarn("CommonUtil", "getUserSetupComplete " + ex.getMessage());
        }
        return key;
    }

    /**
     * Returns 0 when a download can go ahead now: on Wi-Fi, or on mobile with cellular downloads
     * allowed. On mobile without permission it returns 2. For every other code, including no
     * network, it returns 3 when cellular is allowed and 1 when not.
     */
    public static int getCotaNetworkMode(final Context context) {
        final int networkType = getNetworkType(context);
        if (networkType == 1) {
            return 0;
        } else if (networkType == 2) {
            if (DownloadHelper.getInstance().getAllowDownloadWithCellular()) {
                return 0;
            } else {
                return 2;
            }
        } else if (DownloadHelper.getInstance().getAllowDownloadWithCellular()) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Defaults to false when the company flag was never stored.
     */
    public static boolean hasPendingCompany() {
        return (Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY)
                .getValueIfPresent("has_pending_company", Boolean.FALSE);
    }

    /**
     * Checks only that some job with the appointment ID is pending. Unlike isJobPending, it does
     * not check which service the job runs.
     */
    public static boolean hasPendingAppointmentJob(final Context context) {
        final JobScheduler scheduler = (JobScheduler) context.getSystemService("jobscheduler");
        return scheduler != null && scheduler.getPendingJob(20200511) != null;
    }

    /**
     * Defaults to false when the carrier flag was never stored.
     */
    public static boolean hasPendingCota() {
        return (Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER)
                .getValueIfPresent("has_pending_cota", Boolean.FALSE);
    }

    /**
     * Defaults to false when the PAC flag was never stored.
     */
    public static boolean hasPendingPac() {
        return (Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC)
                .getValueIfPresent("has_pending_pac", Boolean.FALSE);
    }

    /**
     * The PAC notification waits while a carrier or company update is still pending: it is posted
     * once those are installed or given up (see DownloadHelper.handleFirmwareCallback).
     */
    public static boolean shouldSkipNotification() {
        return hasPendingCota() || hasPendingCompany();
    }

    /**
     * True once the carrier domain's "pref.cancel_update_times" reaches getCancelLimit. Reaching
     * it also clears the carrier pending flag, so a carrier update is no longer reported as
     * pending. A null context gives false.
     */
    public static boolean isCotaSkipped(final Context context) {
        boolean shouldSkip = false;
        if (context != null) {
            final Integer cotaSkipCount = (Integer) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER)
                    .getValueIfPresent("pref.cancel_update_times", 0);
            shouldSkip = cotaSkipCount >= getCancelLimit();
            if (shouldSkip) {
                CotaLog.logDebug("CommonUtil", "cota has skip.");
                setHasPendingCota(false);
            }
        }
        return shouldSkip;
    }

    /**
     * Same rule as isCotaSkipped, but it reads the global "cota_has_skipped_pom" counter that
     * countPomCancel raises and isPomSkipCleared resets.
     */
    public static boolean isPomSkipped(final Context context) {
        boolean shouldSkip = false;
        if (context != null) {
            final int pomCancelCount = SettingsHelper.SettingsStore.getInt(context.getContentResolver(), "cota_has_skipped_pom");
            shouldSkip = pomCancelCount >= getCancelLimit();
            if (shouldSkip) {
                CotaLog.logDebug("CommonUtil", "pom has skip.");
                setHasPendingCota(false);
            }
        }
        return shouldSkip;
    }

    /**
     * Adds the hide flags to whatever visibility flags the view already had. The listener
     * re-applies the same flags on every visibility change, so bars revealed by a swipe are hidden
     * again.
     */
    public static void keepSystemUiHidden(final Window window) {
        if (window == null) {
            return;
        }
        final View view = window.getDecorView();
        if (view == null) {
            return;
        }
        final int defaultSystemUIVisibility = view.getSystemUiVisibility();
        final int flags = defaultSystemUIVisibility | 0x100 | 0x200 | 2 | 0x1000;
        view.setSystemUiVisibility(flags);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(final int visibility) {
                window.getDecorView().setSystemUiVisibility(flags);
            }
        });
    }

    /**
     * Applies the hide flags at once and schedules ImmersiveFlagRunnable after 200 ms. It also
     * installs SystemUiVisibilityWatcher, so a later change can be answered with the flags value.
     */
    public static void hideNavigationBar(final Window window) {
        if (window == null) {
            return;
        }
        final View view = window.getDecorView();
        if (view == null) {
            return;
        }
        // new Handler() binds to the current thread's Looper, so the first call must come from a
        // thread that has one, such as the main thread.
        if (handler == null) {
            handler = new Handler();
        }
        final int defaultSystemUIVisibility = view.getSystemUiVisibility();
        // The two masks differ only in the immersive bit, 0x1000 versus 0x800. The first is
        // applied now and the second is used by the delayed runnable and the watcher.
        final int eventualFlags = defaultSystemUIVisibility | 0x200 | 2 | 0x1000;
        final int flags = view.getSystemUiVisibility() | 0x200 | 2 | 0x800;
        window.setNavigationBarColor(0);
        view.setSystemUiVisibility(eventualFlags);
        handler.postDelayed(new ImmersiveFlagRunnable(window, flags), 200L);
        view.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityWatcher(window, flags));
    }

    /**
     * Schedules the job only when JobScheduler has no pending job with this ID that runs on the
     * matching service. The ID-to-service table matches the services scheduleAppointmentJob and
     * scheduleConnectivityJob use.
     */
    public static void scheduleJobIfAbsent(final Context context, final int jobId) {
        ComponentName name;
        switch (jobId) {
            case 20200505: {
                name = new ComponentName(context.getPackageName(), ConnectivityJobService.class.getName());
                break;
            }
            case 20200511: {
                name = new ComponentName(context.getPackageName(), AppointmentDownloadJobService.class.getName());
                break;
            }
            case 20211019: {
                name = new ComponentName(context.getPackageName(), FirstConnectNetOrWifiJobService.class.getName());
                break;
            }
            default: {
                name = null;
                break;
            }
        }
        // An ID outside the table gives a null name, which isJobPending treats as not pending, so
        // the job is always rescheduled.
        if (isJobPending(context, jobId, name)) {
            CotaLog.logDebug("CommonUtil", "job " + jobId + " already exists");
            return;
        }
        scheduleAppointmentJob(context, jobId, null);
    }

    /**
     * PAC counts as active only when its stored domain type is 2. An unset value defaults to 0 and
     * gives false.
     */
    public static boolean isPacDomainType() {
        DomainTypePrefUtil.PrefHelper.DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC);
        Integer key = (Integer) pref.getValueIfPresent("pref.query_result_domain_type", 0);
        return key == 2;
    }

    /**
     * Lowercase hex with two characters per byte. For example, {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String bytesToHex(final byte[] bytes) {
        String value = "";
        String temp;
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 before conversion.
            // Single-digit results are then padded with "0".
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                value = StringBuilders.concat(value, "0");
            }
            value = StringBuilders.concat(value, temp);
        }
        return value;
    }

    /**
     * An unset status defaults to 3, so the icon counts as enabled only for status 1 or 2.
     */
    public static boolean isAppIconEnabled() {
        DomainTypePrefUtil.PrefHelper.DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_APP_ICON);
        final int appIconEnableStatusValue = (Integer) pref.getValueIfPresent("status", 3);
        return appIconEnableStatusValue == 2 || appIconEnableStatusValue == 1;
    }

    /**
     * Gives the same hex text as bytesToHex, built with a StringBuilder. The final lowercasing
     * changes nothing, because toHexString already returns lowercase.
     */
    public static final String bytesToHexLower(final byte[] bytes) {
        final StringBuilder md5StrBuff = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            final String temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                md5StrBuff.append("0" + temp);
            } else {
                md5StrBuff.append(temp);
            }
        }
        return md5StrBuff.toString().toLowerCase(Locale.getDefault());
    }

    /**
     * Downloads are allowed only when company info is loaded and its forceUpgrade equals 1.
     */
    public static boolean isDownloadAllowed() {
        final CotaInfoUtil.CotaInfo c = CotaInfoUtil.getCompanyInfo();
        if (isInfoEmpty(c)) {
            return false;
        }
        return c.forceUpgrade == 1;
    }

    /**
     * Returns the file's MD5 as 32 lowercase hex characters, or null when MD5 is unavailable, the
     * file cannot be opened, or a read fails. The stream is closed in the finally block on every
     * path.
     */
    @SuppressLint({"UnsafeHashAlgorithmDetector"})
    public static String md5OfFile(final File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        try {
            digest = MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e2) {
            return null;
        }
        try {
            in = new FileInputStream(file);
            while (true) {
                // read returns -1 at end of file, and that value leads to the else branch that
                // finishes the digest.
                final int len = in.read(buffer);
                if (len > 0) {
                    final byte[] temp = new byte[len];
                    System.arraycopy(buffer, 0, temp, 0, len);
                    digest.update(temp);
                } else {
                    final String str = bytesToHexLower(digest.digest());
                    return str;
                }
            }
        } catch (FileNotFoundException e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                }
                return null;
            }
            return null;
        } catch (IOException e3) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                }
                return null;
            }
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * Compares the current domain's expected patchSize with the stored "pref.downloaded_size".
     * When either value is 0 the download counts as complete. For example, 2048 against 2048 gives
     * true and 2048 against 1024 gives false. A non-numeric patchSize throws NumberFormatException
     * to the caller.
     */
    public static boolean isDownloadComplete(final Context context) {
        final CotaInfoUtil.CotaInfo c = CotaInfoUtil.getInfoByType(CotaValueController.getInstance().currentType.code);
        if (isInfoEmpty(c)) {
            return false;
        }
        if (context != null) {
            final long downloadComplete = Long.parseLong(c.patchSize);
            DomainTypePrefUtil.PrefHelper.DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType);
            Long downloadedSize = (Long) pref.getValueIfPresent("pref.downloaded_size", 0L);
            // Equality only. A downloaded size larger than patchSize also counts as incomplete.
            if (downloadComplete != 0L && downloadedSize != 0L) {
                return downloadComplete == downloadedSize;
            }
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the same broadcast PendingIntent used to set the alarm, so cancel finds it. Intent
     * matching ignores extras, so only the action, class and request code decide which alarm is
     * cancelled.
     */
    public static void cancelAlarm(final Context context, final String from, final int requestCode) {
        final Intent intent = new Intent("oplus.cota.action.ALARM_RECEIVER");
        intent.setClass(context, AlarmReceiver.class);
        intent.putExtra("from", from);
        final PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, 201326592);
        final AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        am.cancel(pi);
        CotaLog.logDebug("CommonUtil", "cancel alarm from:" + from);
    }

    /**
     * Cancelling an ID that has no pending job does nothing.
     */
    public static void cancelJob(final Context context, final int jobId) {
        final JobScheduler scheduler = (JobScheduler) context.getSystemService("jobscheduler");
        CotaLog.logDebug("CommonUtil", "cancel job: " + jobId);
        scheduler.cancel(jobId);
    }

    /**
     * Info counts as empty when the object or its domainInfo is null. Most carrier and company
     * helpers check this before reading any field.
     */
    public static boolean isInfoEmpty(final CotaInfoUtil.CotaInfo retInfo) {
        if (retInfo != null && retInfo.domainInfo != null) {
            return false;
        }
        return true;
    }

    /**
     * Deletes "<package>.png" for each module that parser 2 loads. Any failure, including in the
     * parser, stops the loop and is only logged.
     */
    public static void clearAllPacPngFiles(final Context context) {
        try {
            final DownloadHelper helper = DownloadHelper.getInstance();
            final ArrayList<ModuleInfo> moduleInfoList = (ArrayList<ModuleInfo>) (ArrayList) helper.getParser(2).loadModules(context);
            for (final ModuleInfo info : moduleInfoList) {
                final String packageName = info.packageName;
                // java.io.File collapses the doubled separator, so the path resolves to a single
                // file under /data/cota.
                final File oldPngFile = new File("/data/cota//" + packageName + ".png");
                deleteRecursively(oldPngFile);
            }
        } catch (Exception ex) {
            CotaLog.logError("CommonUtil", "clearAllPacPngFiles failed:" + ex);
        }
    }

    /**
     * Removes the .zip, .img and .tmp files that share this base name. Files that do not exist are
     * only logged.
     */
    public static void deleteDownloadedFiles(final String name) {
        CotaLog.logDebug("CommonUtil", "delete downloaded file: " + name);
        final File f1 = new File("/data/cota//" + name + ".zip");
        deleteRecursively(f1);
        final File f2 = new File("/data/cota//" + name + ".img");
        deleteRecursively(f2);
        final File f3 = new File("/data/cota//" + name + ".tmp");
        deleteRecursively(f3);
    }

    /**
     * Company mode is active when the current type is the company domain, or when loaded carrier
     * info has isEnterprise set to 1.
     */
    public static boolean isCompanyActive() {
        if (isInfoEmpty(CotaInfoUtil.getCarrierInfo())) {
            return CotaValueController.getInstance().isType(DownloadType.TYPE_COMPANY);
        } else {
            final int isEnterprise = CotaInfoUtil.getCarrierInfo().isEnterprise;
            return isEnterprise == 1 || CotaValueController.getInstance().isType(DownloadType.TYPE_COMPANY);
        }
    }

    /**
     * Deletes children before their directory, because File.delete fails on a non-empty directory.
     * Failures are only logged, so the method returns normally even when something is left behind.
     */
    public static void deleteRecursively(final File file) {
        if (!file.exists()) {
            CotaLog.logError("CommonUtil", file.getName() + " not exist");
            return;
        }
        CotaLog.logDebug("CommonUtil", "deleting " + file.getName());
        if (file.isFile()) {
            if (!file.delete()) {
                CotaLog.logError("CommonUtil", file.getName() + " delete failed");
            }
        } else if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read, and then only the
            // directory itself is tried.
            final File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; ++i) {
                    deleteRecursively(files[i]);
                }
                if (!file.delete()) {
                    CotaLog.logError("CommonUtil", file.getName() + " delete failed");
                }
            } else if (!file.delete()) {
                CotaLog.logError("CommonUtil", file.getName() + " delete failed");
            }
        }
    }

    /**
     * Folding mode means the Global setting is exactly "1". A missing setting or a read failure
     * gives false.
     */
    public static boolean isFoldingMode(final Context context) {
        String model = null;
        try {
            model = Settings.Global.getString(context.getContentResolver(), "oplus_system_folding_mode");
        } catch (Exception e) {
            CotaLog.logError(e.getMessage());
        }
        return "1".equals(model == null ? "" : model);
    }

    /**
     * Disables the boot, main and alarm receivers in one call through the application context. It
     * then cancels the BootReceiver alarm with request code 0, which cancelAlarm rebuilds to match
     * the PendingIntent.
     */
    public static void disableReceivers(final Context context) {
        if (context == null) {
            return;
        }
        final Context cotaContext = context.getApplicationContext();
        final PackageManager packageManager = cotaContext.getPackageManager();
        if (packageManager == null) {
            return;
        }
        CotaLog.logDebug("CommonUtil", "disable start receiver.");
        final List<PackageManager.ComponentEnabledSetting> settingList = List.of(
                new PackageManager.ComponentEnabledSetting(new ComponentName(cotaContext, BootReceiver.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1),
                new PackageManager.ComponentEnabledSetting(new ComponentName(cotaContext, MainReceiver.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1),
                new PackageManager.ComponentEnabledSetting(new ComponentName(cotaContext, AlarmReceiver.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1));
        packageManager.setComponentEnabledSettings(settingList);
        cancelAlarm(context, "BootReceiver", 0);
    }

    /**
     * Disables the whole package, so none of its components can start until it is enabled again.
     */
    public static void disableSelf(final Context context) {
        if (context == null) {
            return;
        }
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }
        CotaLog.logDebug("CommonUtil", "disable self");
        packageManager.setApplicationEnabledSetting(context.getPackageName(),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    /**
     * Looks up the pending job by ID and compares only the service class name. A null target name
     * always gives false.
     */
    public static boolean isJobPending(final Context context, final int jobId, final ComponentName targetServiceCName) {
        if (targetServiceCName == null) {
            return false;
        }
        final JobScheduler pendingJobsScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        final JobInfo info = pendingJobsScheduler.getPendingJob(jobId);
        if (info != null && info.getId() == jobId) {
            final ComponentName componentName = info.getService();
            return componentName != null && componentName.getClassName().equals(targetServiceCName.getClassName());
        }
        return false;
    }

    /**
     * Reads the module image paths from the operator manager and checks whether the my_carrier
     * path exists on disk. It uses my_company only when my_carrier is not listed at all.
     */
    public static boolean isCustomBackupPathExists() {
        final HashMap<String, String> modules = new HashMap<>();
        try {
            final Bundle cotaInfo = OplusOperatorManager.getInstance().getCotaInfo("getCotaModuleImagePaths");
            if (cotaInfo != null) {
                final ArrayList<String> imagePaths = cotaInfo.getStringArrayList("modules_image_path");
                if (imagePaths != null && !imagePaths.isEmpty()) {
                    // Entries have the form "<module>=<path>"
                    for (final String imagePath : imagePaths) {
                        // split("=") cuts at every "=", so an entry like "k=a=b" keeps only "a" as
                        // the path.
                        final String[] parts = imagePath.split("=");
                        if (parts.length < 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
                            continue;
                        }
                        modules.put(parts[0], parts[1]);
                    }
                }
            }
        } catch (Exception e) {
            CotaLog.logError("OplusOperatorInterface", e.getMessage());
        }
        CotaLog.logDebug("OplusOperatorInterface", "getCustomBackupPath:" + modules);
        // With neither key present, get(null) returns null, the path is empty and the result is
        // false.
        final String path = modules.get(!modules.containsKey("my_carrier") ? "my_company" : "my_carrier");
        if (!TextUtils.isEmpty(path)) {
            final File customBackupPath = new File(path);
            return customBackupPath.exists();
        } else {
            return false;
        }
    }

    /**
     * A carrier version name counts as POM when it has more than five "_"-separated parts and the
     * second-to-last part is "P" or "POM". For example, "A_B_C_D_E_POM_F" has seven parts, and
     * part 5 is "POM", so the result is true.
     */
    public static boolean isPomVersion() {
        final CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getCarrierInfo();
        if (isInfoEmpty(cotaInfo)) {
            return false;
        }
        final String cotaVersionName = cotaInfo.cotaVersionName;
        if (!TextUtils.isEmpty(cotaVersionName)) {
            final String[] list = cotaVersionName.split("_");
            final int lastPos = list.length - 2;
            if (list.length > 5) {
                if (list[lastPos].equals("P") || list[lastPos].equals("POM")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds and POSTs the feedback JSON on a new thread, so it returns at once. Every failure
     * path calls setReportAgain with retry 1 so the retry job sends it later, and a 200 response
     * clears the retry bit for this type.
     */
    public static void sendFeedback(final Context context, final int feedbackType, final String operationType) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String query_url = CompatUtils.getCotaHostUrl(context) + "/cota/feedback";
                final JSONObject body = new JSONObject();
                try {
                    body.put("feedbackType", feedbackType);
                    body.put("operationType", operationType);
                    // "count" is sent only while the carrier domain is current, defaulting to 1.
                    if (CotaValueController.getInstance().currentType == DownloadType.TYPE_CARRIER) {
                        DomainTypePrefUtil.PrefHelper.DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER);
                        body.put("count", pref.getValueIfPresent("pref.prompt_update_times", 1));
                    }
                    body.put("type", (isPomVersion() ? "P" : "CT"));
                    body.put("ts", System.currentTimeMillis());
                    DomainTypePrefUtil.PrefHelper.DomainPrefs pref = DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType);
                    body.put("fromVersion", pref.getValueIfPresent("pref.last_cota_ver", "0"));
                    // Download feedback (type 1) scores 0 when the download status is 7 or 10.
                    // Verify feedback (type 2) scores 0 when the carrier image flag is 0 or 1.
                    // Anything else is -1, and the operation names below override the score.
                    int result = (feedbackType == 1 &&
                            (DownloadHelper.getInstance().downloadStatus == 7
                                    || DownloadHelper.getInstance().downloadStatus == 10)
                            ||
                            feedbackType == 2 && !isCarrierCodeInvalid()) ? 0 : -1;
                    // "refuse" and "delay" always send 100 and 101, whatever the computed result
                    // was.
                    switch (operationType) {
                        case "refuse": {
                            result = 100;
                            break;
                        }
                        case "delay": {
                            result = 101;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    body.put("resultCode", result);
                    String resultErrorMsg = "";
                    // The error text is sent only for a non-zero code, so a refusal or delay also
                    // carries an error message.
                    if (result != 0) {
                        if (feedbackType == 1) {
                            resultErrorMsg = DownloadHelper.getInstance().getDownloadErrorText();
                        } else if (feedbackType == 2) {
                            resultErrorMsg = "verify error,code is " + getMyCarrierFlag();
                        }
                    }
                    body.put("errorMsg", resultErrorMsg);
                    // Without loaded info for the current domain, the target version fields are
                    // sent as "0" and empty strings.
                    final CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getInfoByType(CotaValueController.getInstance().currentType.code);
                    if (isInfoEmpty(cotaInfo)) {
                        body.put("toVersion", "0");
                        body.put("cotaPackageName", "");
                        body.put("cotaVersionName", "");
                    } else {
                        body.put("toVersion", cotaInfo.newCotaVersion);
                        body.put("cotaPackageName", cotaInfo.cotaPackageName);
                        body.put("cotaVersionName", cotaInfo.cotaVersionName);
                    }
                } catch (Exception e) {
                    ErrorReporter.logException(e, StringBuilders.of(" buildFeedbackBody JSONException."), "FeedbackBody");
                }
                CotaLog.logDebug("RequestBuilder", StringBuilders.of("buildFeedbackRq body=").append(body.toString()).toString());
                Request request = null;
                try {
                    final MediaType contentType = MediaType.parse("application/json; charset=utf-8");
                    // If building the request throws, request stays null and the null-response
                    // branch below schedules the retry.
                    final RequestBody requestBody = RequestBody.create(contentType, body.toString());
                    final Request.Builder builder = new Request.Builder();
                    final Map<String, String> headers = RequestHeaders.getHeaders(context);
                    for (final Map.Entry<String, String> entry : headers.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                    request = builder.url(query_url).post(requestBody).build();
                } catch (Exception ex) {
                    ErrorReporter.logException(ex, StringBuilders.of(" buildFeedbackRq Exception."), "RequestBuilder");
                }
                Response response = null;
                if (request != null) {
                    try {
                        final OkHttpClient client = ((CotaApplication) context.getApplicationContext()).getHttpClient();
                        if (client == null) {
                            CotaLog.logError("CommonUtil", "feedbackDownloadOrUpdateResult.OkHttpClient is null");
                            // This path leaves response null, so the retry is requested again
                            // below. Setting the same bit twice gives the same value, because OR
                            // is idempotent.
                            setReportAgain(context, 1, feedbackType, operationType);
                        } else {
                            response = client.newCall(request).execute();
                        }
                    } catch (IOException e2) {
                        CotaLog.logError("CommonUtil", "feedbackDownloadOrUpdateResult.IOException");
                        setReportAgain(context, 1, feedbackType, operationType);
                    } catch (Exception e3) {
                        ErrorReporter.logException(e3, StringBuilders.of("feedbackDownloadOrUpdateResult.Exception = "), "CommonUtil");
                        setReportAgain(context, 1, feedbackType, operationType);
                    }
                }
                // The null-response path returns early and skips the close below, since there is
                // nothing to close.
                if (response == null) {
                    CotaLog.logWarn("CommonUtil", " response is null");
                    setReportAgain(context, 1, feedbackType, operationType);
                    return;
                }
                final int code = response.code();
                // Any code other than 200, including other 2xx codes, is treated as a failure and
                // queued for retry.
                if (code != 200) {
                    CotaLog.logWarn("CommonUtil", " response error code:" + code);
                    setReportAgain(context, 1, feedbackType, operationType);
                } else {
                    try {
                        CotaLog.logDebug("CommonUtil", " response is:" + response.body().string());
                    } catch (IOException e) {
                        CotaLog.logDebug("CommonUtil", StringBuilders.of(" response IOException:").append(e.getMessage()).toString());
                    }
                    // A success clears only this feedback type's bit and stores "" as its
                    // operation type.
                    setReportAgain(context, 0, feedbackType, "");
                }
                // Closing releases the connection even when the body was never read, which happens
                // on the error-code path.
                try {
                    response.close();
                } catch (Exception e) {
                    ErrorReporter.logException(e, StringBuilders.of("feedbackDownloadOrUpdateResult.response close exception = "), "CommonUtil");
                }
            }
        });
        thread.start();
    }

    /**
     * Despite the name, this returns the carrier info's silentDownload flag, and false when no
     * carrier info is loaded.
     */
    public static boolean isForceUpdate() {
        final CotaInfoUtil.CotaInfo carrierInfo = CotaInfoUtil.getCarrierInfo();
        if (isInfoEmpty(carrierInfo)) {
            return false;
        }
        return carrierInfo.silentDownload;
    }

    /**
     * Returns 0 for no network or a type that is neither Wi-Fi nor mobile, and 1 for Wi-Fi. For
     * mobile, subtype 13 without roaming gives 4, subtypes 3 and 8, or 5 without roaming, give 3,
     * and every other mobile subtype gives 2.
     */
    public static int getNetworkTypeCode(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        int code = 0;
        if (networkInfo == null) {
            return 0;
        }
        final int type = networkInfo.getType();
        if (type == 1) {
            code = 1;
        } else if (type == 0) {
            final int subtype = networkInfo.getSubtype();
            final TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            // For example, subtype 13 while roaming fails this test, then passes the next test
            // because it is not 3, 8 or 5, and ends with code 2.
            if (subtype == 13 && !tm.isNetworkRoaming()) {
                code = 4;
            } else if (subtype != 3 && subtype != 8 && (subtype != 5 || tm.isNetworkRoaming())) {
                // The roaming state is queried here but does not change the result
                if (subtype != 1 && subtype != 2 && subtype == 4) {
                    tm.isNetworkRoaming();
                }
                code = 2;
            } else {
                code = 3;
            }
        }
        return code;
    }

    /**
     * Turns an implicit intent into an explicit one only when exactly one activity resolves it. No
     * match or several matches return null.
     */
    public static Intent getExplicitIntent(final Context context, final Intent implicitIntent) {
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> resolveInfo = pm.queryIntentActivities(implicitIntent, 0);
        if (resolveInfo != null && resolveInfo.size() == 1) {
            final ResolveInfo serviceInfo = resolveInfo.get(0);
            final String packageName = serviceInfo.activityInfo.packageName;
            final String className = serviceInfo.activityInfo.name;
            final ComponentName component = new ComponentName(packageName, className);
            final Intent explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
            return explicitIntent;
        }
        CotaLog.logWarn("CommonUtil", "getExplicitIntent, resolveInfo == null or more than one service have same intent action, return null");
        return null;
    }

    /**
     * Takes the first letter of the codename at position SDK_INT - 1 in the comma list. It falls
     * back to "U" when the property is empty or the list has fewer entries than the SDK level.
     */
    public static String getCodename() {
        final String allCodenames = SystemProperties.get("ro.build.version.known_codenames");
        String codename;
        if (!TextUtils.isEmpty(allCodenames)) {
            final String[] codenameList = allCodenames.split(",");
            if (codenameList.length < Build.VERSION.SDK_INT) {
                codename = "U";
            } else {
                codename = codenameList[Build.VERSION.SDK_INT - 1].substring(0, 1);
            }
        } else {
            codename = "U";
        }
        return codename;
    }

    /**
     * A missing setting counts as not complete. The value must be exactly 1.
     */
    public static boolean isUserSetupComplete(final Context context) {
        boolean isComplete = false;
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), getUserSetupCompleteKey()) == 1) {
                isComplete = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            CotaLog.logError("CommonUtil", "can not find user setup status.");
        }
        return isComplete;
    }

    /**
     * Returns the installed app's label as a String, or "" when the package is not found.
     */
    public static String getAppLabel(final Context context, final String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CotaLog.logError("CommonUtil", "can not get application info.");
        }
        return applicationInfo != null ? String.valueOf(packageManager.getApplicationLabel(applicationInfo)) : "";
    }

    /**
     * Bytes available to this app on the data partition, which can be less than the partition's
     * free bytes.
     */
    public static long getAvailableStorage() {
        final File file = Environment.getDataDirectory();
        final StatFs statFs = new StatFs(file.getPath());
        return statFs.getAvailableBytes();
    }

    /**
     * Copies every key with optString, so numbers and booleans become their text form and nested
     * objects become their JSON text.
     */
    public static HashMap<String, String> jsonToMap(final JSONObject json) {
        final HashMap<String, String> result = new HashMap<>();
        final Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            result.put(key, json.optString(key));
        }
        return result;
    }

    /**
     * Returns the battery property read as a percentage. Any exception gives 0, which makes
     * isBatteryLow report true.
     */
    public static int getBatteryLevel(final Context context) {
        int currentLevel;
        try {
            final BatteryManager batteryManager = (BatteryManager) context.getSystemService("batterymanager");
            currentLevel = batteryManager.getIntProperty(4);
        } catch (Exception e) {
            ErrorReporter.logException(e, StringBuilders.of("getBatteryLevel.Exception = "), "CommonUtil");
            currentLevel = 0;
        }
        return currentLevel;
    }

    /**
     * true pins the device to this package through lock device mode and disables the status bar
     * with a flag mask. false stops lock mode and restores the status bar with 0.
     */
    public static void setLockNavigation(final boolean isLockNavigation) {
        CotaLog.logDebug("CommonUtil", "isLockNavigation:" + !isLockNavigation);
        // Lock mode is only started or stopped after setup is complete, but the status bar flags
        // are set in both cases either way.
        if (!isLockNavigation) {
            if (isUserSetupComplete(CotaApplication.appContext)) {
                try {
                    OplusActivityTaskManager.getInstance().stopLockDeviceMode();
                } catch (RemoteException e) {
                    CotaLog.logDebug("CommonUtil", "isLockNavigation:" + e.getMessage());
                }
            }
            CompatUtils.disableStatusBar(CotaApplication.appContext, 0);
        } else {
            if (isUserSetupComplete(CotaApplication.appContext)) {
                try {
                    OplusActivityTaskManager.getInstance().startLockDeviceMode("com.oplus.cota",
                            new String[] { "com.oplus.cota" });
                } catch (RemoteException e) {
                    CotaLog.logDebug("CommonUtil", "isLockNavigation:" + e.getMessage());
                }
            }
            CompatUtils.disableStatusBar(CotaApplication.appContext, 23134208);
        }
    }

    /**
     * An empty map returns an empty object. A put that throws stops the copy, and the partly
     * filled object is still returned.
     */
    public static JSONObject mapToJson(final Map<String, String> map) {
        final JSONObject json = new JSONObject();
        if (!map.isEmpty()) {
            try {
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    json.put(key, value);
                }
            } catch (Exception e) {
                CotaLog.logWarn("CommonUtil", e.getMessage());
            }
        }
        return json;
    }

    /**
     * Size of the current domain's patch in bytes, or 0 without loaded info. A non-numeric
     * patchSize throws NumberFormatException.
     */
    public static long getDownloadSize() {
        final CotaInfoUtil.CotaInfo c = CotaInfoUtil.getInfoByType(CotaValueController.getInstance().currentType.code);
        if (isInfoEmpty(c)) {
            return 0L;
        }
        return Long.parseLong(c.patchSize);
    }

    /**
     * PowerManager.reboot requires the REBOOT permission, so this only works in a system-level
     * app. The reason string is passed to the reboot.
     */
    public static void rebootDevice(final Context context) {
        final PowerManager pm = (PowerManager) context.getSystemService("power");
        pm.reboot("cota update");
    }

    /**
     * Frees memory before the package is downloaded and installed: every other app's process that
     * is not in the foreground or visible is killed. Needs KILL_BACKGROUND_PROCESSES.
     */
    public static void killAllBackgroundApps(final Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService("activity");
        final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (final ActivityManager.RunningAppProcessInfo process : processes) {
            // A higher importance value means less important, so skipping values at or below
            // IMPORTANCE_VISIBLE spares foreground and visible processes.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || process.pkgList == null) {
                continue;
            }
            for (final String packageName : process.pkgList) {
                if (!context.getPackageName().equals(packageName)) {
                    CotaLog.logDebug("CommonUtil", "kill background app: " + packageName);
                    am.killBackgroundProcesses(packageName);
                }
            }
        }
    }

    /**
     * Same result as getDownloadSize, but for the info passed in rather than the current domain's.
     */
    public static long getDownloadSizeOf(final CotaInfoUtil.CotaInfo c) {
        if (isInfoEmpty(c)) {
            return 0L;
        }
        return Long.parseLong(c.patchSize);
    }

    /**
     * Inserts the event as a JSON row into the "statistics" table, then makes sure the report job
     * 20200513 is pending on ReportEventJobService, and schedules it through DeepSleepHelper if
     * not.
     */
    public static void saveEventToDb(Context context, String eventId, Map<String, String> map) {
        final String LOG_TAG = "cota_report";
        final JSONObject jsonObject = mapToJson(map);
        String jsonStr = jsonObject.toString();
        CotaLog.logDebug("CommonUtil", "Save event to db : logTag=" + LOG_TAG + "    eventID=" + eventId + "    map=" + jsonStr);
        ReportEventStore store = ReportEventStore.getInstance(context);
        // Holding the store's monitor keeps concurrent callers from sharing the database field
        // while one of them opens and closes it.
        synchronized (store) {
            try {
                final ContentValues values = new ContentValues();
                values.put("logTag", LOG_TAG);
                values.put("eventID", eventId);
                values.put("map2JsonObject", jsonStr);
                (store.database = store.dbHelper.getWritableDatabase()).insert("statistics", null, values);
                CotaLog.logDebug("DBUtil", "insertEvent end");
            } catch (Exception e) {
                CotaLog.logWarn("DBUtil", e.getMessage());
            } finally {
                // The handle is closed and cleared after every insert, so each call opens its own
                // writable database.
                final SQLiteDatabase database = store.database;
                if (database != null && database.isOpen()) {
                    store.database.close();
                    store.database = null;
                }
            }
        }
        // Does the same ID and class check as isJobPending, written out here for the report
        // service.
        final ComponentName name = new ComponentName(context.getPackageName(), ReportEventJobService.class.getName());
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        JobInfo pendingJobInfo = jobScheduler.getPendingJob(20200513);
        boolean exists = false;
        if (pendingJobInfo != null) {
            int jobId = pendingJobInfo.getId();
            if (jobId == 20200513) {
                ComponentName service = pendingJobInfo.getService();
                if (service != null && service.getClassName().equals(name.getClassName())) {
                    exists = true;
                }
            }
        }
        if (exists) {
            CotaLog.logDebug("ReportSchedule", "job 20200513 already exists");
        } else {
            DeepSleepHelper.schedule(context);
        }
    }

    /**
     * Sends the event to tracking with a per-key rate limit. The key is appId_logTag_eventId, and
     * events beyond the firewall's maxCount within windowMillis go to the chatty-event path
     * instead of the normal track task.
     */
    public static void reportToDcs(Context context, final String eventId, final Map<String, String> map) {
        final String LOG_TAG = "cota_report";
        String jsonStr = mapToJson(map).toString();
        CotaLog.logDebug("CommonUtil", "report to dcs : logTag=" + LOG_TAG + "    eventID=" + eventId + "    map=" + jsonStr);
        final EventFirewall firewallInstance = FirewallHolder.firewall;
        final TrackEvent event = new TrackEvent(context);
        event.logTag = LOG_TAG;
        event.addProperty("logTag", LOG_TAG);
        event.eventId = eventId;
        event.addProperty("eventID", eventId);
        event.addProperties(map);
        // Each key keeps its own queue of timestamps in the firewall's eventTimes map, created on
        // first use.
        final String key = event.appId + "_" + event.logTag + "_" + event.eventId;
        final EventFirewall firewall = FirewallHolder.firewall;
        Queue<Long> queue = firewall.eventTimes.get(key);
        if (queue == null) {
            queue = new LinkedList<>();
            firewall.eventTimes.put(key, queue);
        }
        // Count the events of this key inside the firewall's time window
        final long now = SystemClock.elapsedRealtime();
        queue.add(now);
        // The current timestamp is added first and then entries older than the window are dropped,
        // so the count includes this event.
        for (Long time = queue.peek(); time != null && time < now - firewall.windowMillis; time = queue.peek()) {
            queue.poll();
        }
        final long count = queue.size();
        final long maxCount = firewall.maxCount;
        boolean allowed = false;
        // For example, with maxCount 3, the fourth event inside one window gives count 4 and is
        // not allowed.
        if (count <= maxCount) {
            allowed = true;
        }
        // Only counts 11, 21, 31 and so on are logged, so a flood of blocked events writes one
        // line per ten.
        if (!allowed && count % 10 == 1L) {
            LazyLog.info("FireWall", new FirewallLogMessage(firewall, key, count));
        }
        // Blocked events need an application context. Without one they are dropped with an error
        // log.
        if (!allowed) {
            final ChattyEventTracker tracker = ChattyEventTracker.Holder.INSTANCE;
            final Context applicationContext = event.context.getApplicationContext();
            if (applicationContext == null) {
                Log.e("OplusTrack-ChattyEventTracker", "context is empty.");
            } else {
                TrackExecutor.execute(new ChattyEventTask(tracker, applicationContext, event, 2));
            }
        } else {
            try {
                TrackExecutor.execute(new TrackEventTask(event, 6));
            } catch (Exception e) {
                Log.e("OplusTrack-OplusTrack", e.toString());
            }
        }
    }

    /**
     * Returns "" when the property read throws.
     */
    public static String getCotaVersionName() {
        String versionName = "";
        try {
            versionName = SystemProperties.get("ro.build.cota.version_name");
        } catch (Exception e) {
            CotaLog.logWarn("CommonUtil", e.getMessage());
        }
        return versionName;
    }

    /**
     * Returns the last "_"-separated part of the bigball image type when it is COTA or POM,
     * ignoring case but keeping the original case. For example, "x_cota" gives "cota". A value
     * without "_" or with any other suffix gives "".
     */
    public static String getPackageType() {
        String type = "";
        try {
            String myBigball = SystemProperties.get("ro.oplus.image.my_bigball.type");
            if (myBigball.contains("_")) {
                String[] list = myBigball.split("_");
                if ("COTA".equalsIgnoreCase(list[list.length - 1]) || "POM".equalsIgnoreCase(list[list.length - 1])) {
                    type = list[list.length - 1];
                }
            }
        } catch (Exception e) {
            CotaLog.logWarn("CommonUtil", e.getMessage());
            return "";
        }
        return type;
    }

    /**
     * Re-parses each domain's saved query JSON into CotaInfoUtil. Finding company data switches
     * the current type to company. Invalid JSON is logged and that domain is skipped.
     */
    public static void restoreQueryResults() {
        for (DownloadType type : DomainTypePrefUtil.domainPrefValueMap.keySet()) {
            String savedResult = (String) DomainTypePrefUtil.domainPrefValueMap.get(type)
                    .getValueIfPresent("pref.query_result_json_data", "");
            if (!TextUtils.isEmpty(savedResult)) {
                try {
                    JSONObject json = new JSONObject(savedResult);
                    CotaInfoUtil.parseCotaInfo(json);
                    if (type == DownloadType.TYPE_COMPANY) {
                        CotaValueController.getInstance().currentType = DownloadType.TYPE_COMPANY;
                    }
                } catch (JSONException e) {
                    CotaLog.logWarn("CommonUtil", e.getMessage());
                }
            }
        }
    }

    /**
     * The inverse of isSilentDownload as a number: 0 when PAC silent download is on, and 1
     * otherwise, including when it was never set.
     */
    public static int getSilentDownloadMode() {
        boolean result = (Boolean) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC)
                .getValueIfPresent("pref.query_result_silent_download", Boolean.FALSE);
        return !result ? 1 : 0;
    }

    /**
     * Java's % keeps the sign of the hash, so IDs fall in -999..999. Two packages whose hashes
     * share this remainder get the same job ID.
     */
    public static int getJobIdForPackage(String packageName) {
        return (packageName.hashCode() % 1000);
    }

    /**
     * Reads the query success flag from the SIM cache, defaulting to false.
     */
    public static boolean isQuerySuccess() {
        return (Boolean) DomainTypePrefUtil.simCache.getFieldValue("pref.query_sucess", Boolean.FALSE);
    }

    /**
     * True only when the current domain stores "pref.cota_has_new_ver" as 1. A null context gives
     * false.
     */
    public static boolean hasNewVersion(Context context) {
        if (context != null) {
            Integer hasNewVersion = (Integer) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType)
                    .getValueIfPresent("pref.cota_has_new_ver", 0);
            return hasNewVersion == 1;
        }
        return false;
    }

    /**
     * A carrier image flag of 0 or 1 counts as valid. sendFeedback sends any other value in its
     * verify error text.
     */
    public static boolean isCarrierCodeInvalid() {
        int flag = getMyCarrierFlag();
        return flag != 1 && flag != 0;
    }

    /**
     * A null context, or a Global "device_provisioned" value that is missing or 0, counts as not
     * provisioned.
     */
    public static boolean isDeviceProvisioned(Context context) {
        if (context == null) return false;
        return Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) != 0;
    }

    /**
     * Diff updates are marked by a respCotaType of exactly "diff". Missing info gives false.
     */
    public static boolean isDiffUpdate(CotaInfoUtil.CotaInfo cotaInfo) {
        if (cotaInfo == null || cotaInfo.domainInfo == null) return false;
        return "diff".equals(cotaInfo.domainInfo.respCotaType);
    }

    /**
     * The threshold is below 20. A failed battery read returns 0 and therefore counts as low.
     */
    public static boolean isBatteryLow(Context context) {
        return getBatteryLevel(context) < 20;
    }

    public static boolean isMobileNetwork(Context context) {
        return getNetworkType(context) == 2;
    }

    /**
     * Any code except 0 counts as connected, including WAP mobile and unknown types.
     */
    public static boolean isNetworkConnected(Context context) {
        int type = getNetworkType(context);
        return type != 0;
    }

    /**
     * Defaults to false when the PAC domain has no stored silent-download result.
     */
    public static boolean isSilentDownload() {
        DownloadType type = DownloadType.TYPE_PAC;
        return (Boolean) DomainTypePrefUtil.domainPrefValueMap.get(type)
                .getValueIfPresent("pref.query_result_silent_download", Boolean.FALSE);
    }

    public static final boolean isTablet() {
        return OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.tablet");
    }

    public static boolean isWifiNetwork(Context context) {
        return getNetworkType(context) == 1;
    }

    /**
     * Formats the current domain's patch size with the platform's size units for the context's
     * locale.
     */
    public static String getFormattedDownloadSize(Context context) {
        return Formatter.formatFileSize(context, getDownloadSize());
    }

    /**
     * Returns the image verification state that CotaOperator reports for "my_carrier".
     * isCarrierCodeInvalid and sendFeedback read it.
     */
    public static int getMyCarrierFlag() {
        return CotaOperator.getImageVerifyState("my_carrier");
    }

    /**
     * Resets the global POM cancel counter to 0, so isPomSkipped starts counting again. It returns
     * whether the write succeeded, and false for a null context.
     */
    public static boolean isPomSkipCleared(Context context) {
        if (context != null) {
            return SettingsHelper.SettingsStore.putInt(context.getContentResolver(), "cota_has_skipped_pom", 0);
        }
        return false;
    }
}
