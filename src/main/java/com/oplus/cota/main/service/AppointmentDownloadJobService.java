/*
 * Runs scheduled appointment jobs that start COTA downloads, choosing a branch by job ID in
 * onStartJob. The general appointment job first drops starts with no network, starts inside the
 * deep-sleep restore delay, and starts during deep sleep. It then hands the Wi-Fi, battery and
 * storage checks to a worker thread that starts CotaService. A second ID starts image downloads of
 * type 2. A per-package ID downloads the one package named in the extras and clears its
 * notification and appointment preference. Every branch ends the job with jobFinished, either
 * inline or in the worker, and downloadStarted lets onStopJob interrupt a running download.
 */
package com.oplus.cota.main.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.oplus.wrapper.os.SystemProperties;

import cota.CommonUtil;
import cota.CotaLog;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.NotificationHelper;

import cota.download.DownloadAction;
import cota.download.DownloadHelper;

import cota.ui.ItemDownloadFailHandler;
import cota.ui.ItemDownloadFailReporter;

import app.sim.DownloadType;

public class AppointmentDownloadJobService extends JobService {

    /**
     * Set by every onStartJob; the worker thread keeps the one of its own job for jobFinished.
     */
    public JobParameters jobParams = null;

    /**
     * Set to this in onCreate and cleared in onDestroy; the job branches use it as the Context for
     * network checks and notifications, so they rely on onCreate having run.
     */
    public AppointmentDownloadJobService service = null;

    /**
     * Becomes true only in the worker once every download condition holds; onStopJob reads it
     * together with DownloadHelper's status and resets it after interrupting.
     */
    public boolean downloadStarted = false;

    public static final int UNSET = 0;

    @Override
    public void onCreate() {
        CotaLog.logDebug("AppointmentDownloadJobService", "onCreate");
        super.onCreate();
        service = this;
    }

    @Override
    public void onDestroy() {
        CotaLog.logDebug("AppointmentDownloadJobService", "onDestroy");
        super.onDestroy();
        service = null;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Stored first because the worker runnable copies this value into its own params field
        // when it is constructed.
        jobParams = params;
        PersistableBundle extra = params.getExtras();
        CotaLog.logDebug("AppointmentDownloadJobService", "onStartJob: job id = " + params.getJobId() + ", extra=" + extra);
        boolean noNeedDownload = false;
        String pacName = "";
        // Kept when the extras have no packageName, so the per-package branch then matches only a
        // job whose ID equals this sentinel.
        int jobId = -1001;
        if (extra != null) {
            pacName = extra.getString("packageName", pacName);
            if (!TextUtils.isEmpty(pacName)) {
                CotaLog.logDebug("AppointmentDownloadJobService", "pacName = " + pacName);
                jobId = CommonUtil.getJobIdForPackage(pacName);
            }
        }
        if (20200511 == jobParams.getJobId()) {
            if (!CommonUtil.isNetworkConnected(service)) {
                noNeedDownload = true;
                CotaLog.logDebug("AppointmentDownloadJobService", "no network");
                jobFinished(jobParams, false);
            } else {
                // Delay in milliseconds after a deep-sleep network restore during which starts are
                // ignored; it is 300000 (five minutes) when the current domain's preferences hold
                // no value.
                long deepSleepDelay = (Long) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType)
                        .getValueIfPresent("jobscheduler_deepsleep_delay_time", 300000L);
                long deepSleepRestoreTime = 0;
                try {
                    // A default of minus the delay lets an unset property pass the check below:
                    // with a delay of 300000 and elapsedRealtime 1000, 1000 - (-300000) = 301000,
                    // which is not below 300000, so the job goes on.
                    deepSleepRestoreTime = SystemProperties.getLong("sys.deepsleep.restore.network", -deepSleepDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CotaLog.logDebug("AppointmentDownloadJobService", "deepSleepRestoreTime: " + deepSleepRestoreTime
                        + ", and current time: " + SystemClock.elapsedRealtime());
                // Example: a restore at 1000000 ms and now 1200000 ms gives 200000 < 300000, so
                // the start counts as a deep-sleep wake-up and the job ends without rescheduling.
                if (SystemClock.elapsedRealtime() - deepSleepRestoreTime < deepSleepDelay) {
                    noNeedDownload = true;
                    CotaLog.logDebug("AppointmentDownloadJobService", "connectivity change because of deep sleep restore");
                    jobFinished(jobParams, false);
                } else {
                    int deepSleepStatus = 0;
                    try {
                        // If the setting does not exist, the exception leaves the status at 0,
                        // which counts as not in deep sleep.
                        deepSleepStatus = Settings.System.getInt(getContentResolver(), "oplus_deep_sleep_status");
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    boolean isInDeepSleep = deepSleepStatus == 1;
                    CotaLog.logDebug("AppointmentDownloadJobService", "isInDeepSleepMode: " + deepSleepStatus);
                    if (isInDeepSleep) {
                        noNeedDownload = true;
                        CotaLog.logDebug("AppointmentDownloadJobService", "connectivity change because of deep sleep restore");
                        jobFinished(jobParams, false);
                    }
                }
            }
            if (noNeedDownload) {
                // jobFinished has already been called on each of these paths, so nothing more runs
                // for this job.
                return true;
            }
            // 判断网络够不够宽(连接wifi)
            // 再判断电量够不够
            // 再判断存储够不够
            new Thread(new AppointmentDownloadRunnable(this)).start();
        } else if (20230615 == jobParams.getJobId()) {
            CotaLog.logDebug("AppointmentDownloadJobService", "get wifi, start download pac.");
            // Cancels the Wi-Fi appointment notification, then starts downloads of type 2 with
            // ItemDownloadFailHandler.APPOINTMENT registered under key 2 of the action map.
            NotificationHelper.getInstance(service).cancelPacWifiAppointment();
            SparseArray<DownloadAction> downloadActionMap = new SparseArray<>();
            downloadActionMap.put(2, ItemDownloadFailHandler.APPOINTMENT);
            DownloadHelper.getInstance().startImageDownloads(getApplicationContext(),
                    2, downloadActionMap);
            // Called right after the start call returns, so the job does not stay open while the
            // download runs.
            jobFinished(jobParams, false);
        } else if (jobId == jobParams.getJobId()) {
            CotaLog.logDebug("AppointmentDownloadJobService", "get wifi, start download one pac:" + pacName);
            SparseArray<DownloadAction> downloadActionMap = new SparseArray<>();
            downloadActionMap.put(2, ItemDownloadFailReporter.APPOINTMENT);
            DownloadHelper.getInstance().startPackageImageDownload(service, pacName, downloadActionMap);
            NotificationHelper notificationHelper = NotificationHelper.getInstance(service);
            // notifyId equals jobId here, since both come from getJobIdForPackage(pacName).
            int notifyId = CommonUtil.getJobIdForPackage(pacName);
            CotaLog.logDebug("NotificationHelper", "cancel notification:" + notifyId);
            notificationHelper.notificationManager.cancel(notifyId);
            notificationHelper.cancelGroupIfLast(notifyId, 20230702);
            // Removes pref.appointment_install_<pacName> from the PAC-domain preferences; for
            // package foo that key is pref.appointment_install_foo.
            DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_PAC).removeKey("pref.appointment_install_" + pacName);
            NotificationHelper.getInstance(service).cancelPacWifiAppointment();
            jobFinished(jobParams, false);
        } else {
            CotaLog.logDebug("AppointmentDownloadJobService", "jobId is wrong!");
            // Unknown IDs are finished without rescheduling.
            jobFinished(jobParams, false);
        }
        // Returning true keeps the job open until jobFinished; each branch above has already
        // called it, or leaves it to the worker thread.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters jobParams) {
        CotaLog.logDebug("AppointmentDownloadJobService", "onStopJob");
        // A download is interrupted only when this service started it and DownloadHelper reports
        // status 5; clearing the flag stops a later stop from interrupting again.
        if (downloadStarted && DownloadHelper.getInstance().downloadStatus == 5) {
            DownloadHelper.getInstance().interrupted = true;
            downloadStarted = false;
        }
        // Returning true asks JobScheduler to reschedule the stopped job.
        return true;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        CotaLog.logDebug("AppointmentDownloadJobService", "onStartCommand");
        // Plain start commands are not redelivered if the process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Non-static inner class: it takes the enclosing service's jobParams when made, and writes its
     * downloadStarted.
     */
    public final class AppointmentDownloadRunnable implements Runnable {

        public Context context;
        /**
         * Initialised at construction, so it keeps the parameters of the job that created it even
         * if a later onStartJob replaces jobParams.
         */
        public JobParameters params = jobParams;

        public AppointmentDownloadRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Only state 2 is accepted below; any other state ends the job without a download.
            int networkStatus = CommonUtil.getNetworkConnectionState(context);
            CotaLog.logInfo("AppointmentDownloadJobService", "net connected, status = " + networkStatus);

            // wifi网络且电量和存储空间足够才下载
            if (2 == networkStatus && 20
                    <= CommonUtil.getBatteryLevel(context)
                    && CommonUtil.getAvailableStorage() > CommonUtil.getDownloadSize()) {
                downloadStarted = true;

                // The reboot, Wi-Fi appointment and downloading notifications are cleared before
                // CotaService is asked to download.
                NotificationHelper.getInstance(context).cancelRebootNotification();
                NotificationHelper.getInstance(context).cancelWifiAppointmentNotification();
                NotificationHelper.getInstance(context).cancelDownloadingNotification();
                // the cota service to download
                Intent serviceIntent = new Intent("com.oplus.cota.COTA_START_DOWNLOAD");
                // Marks the start as a Wi-Fi appointment download with cellular use turned off.
                serviceIntent.putExtra("wifiappointmentdownload", true);
                serviceIntent.putExtra("downloadWithCellular", false);
                serviceIntent.setClassName(getPackageName(), CotaService.class.getName());
                startService(serviceIntent);

                //reset value
                DownloadType domainType = CotaValueController.getInstance().currentType;
                // The current domain's Wi-Fi appointment preference is reset only on this download
                // path.
                DomainTypePrefUtil.domainPrefValueMap.get(domainType).putValue("pref.wifi_appointment", 0);
            }
            // Reached on both paths without rescheduling; for example, at 15% battery the block
            // above is skipped and only this call runs.
            jobFinished(params, false);
        }
    }
}
