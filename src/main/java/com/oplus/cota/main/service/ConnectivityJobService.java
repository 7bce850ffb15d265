/*
 * Runs connectivity-triggered jobs. onStartJob ends the job when there is no network, when the
 * start falls inside the deep-sleep restore delay, or while deep sleep is on. Otherwise job
 * 20200505 resends pending feedback on a worker thread, and job 20230629 starts image downloads.
 * Every onDestroy schedules job 20200505 again, so feedback retries stay scheduled.
 */
package com.oplus.cota.main.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

import com.oplus.cota.CotaApplication;
import com.oplus.wrapper.os.SystemProperties;

import cota.CommonUtil;
import cota.CotaLog;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;

import cota.download.DownloadHelper;

public class ConnectivityJobService extends JobService {

    /**
     * Replaced on each onStartJob; the runnable copies it when it is built.
     */
    public JobParameters jobParams = null;

    public ConnectivityJobService service = null;

    @Override
    public void onCreate() {
        CotaLog.logDebug("ConnectivityJobService", "onCreate");
        super.onCreate();
        service = this;
    }

    @Override
    public void onDestroy() {
        CotaLog.logDebug("ConnectivityJobService", "onDestroy");
        // Runs before service is cleared, because the service is the Context used for scheduling.
        CommonUtil.scheduleAppointmentJob(service, 20200505, null);
        super.onDestroy();
        service = null;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        CotaLog.logDebug("ConnectivityJobService", "onStartJob");
        boolean noNeedReport = false;
        jobParams = params;
        // 判断网络状态,如果有网络,才会继续执行操作,否则结束自己的服务
        if (!CommonUtil.isNetworkConnected(service)) {
            noNeedReport = true;
            CotaLog.logDebug("ConnectivityJobService", "no network");
            jobFinished(jobParams, false);
        } else {
            // skip when the change is caused by deep sleep recovery
            // 从深度休眠恢复,会触发网络状态改变,这个时间点会与深度休眠恢复的时间进行比较
            long deepSleepRestoreTime = 0;
            try {
                // A default of 0 treats boot as the restore time: with a delay of 300000, a start
                // at elapsedRealtime 120000 gives 120000 - 0 < 300000 and is skipped, so an unset
                // property blocks the first five minutes after boot.
                deepSleepRestoreTime = SystemProperties.getLong("sys.deepsleep.restore.network", 0);
            } catch (Exception e) {
                CotaLog.logWarn("ConnectivityJobService", e.getMessage());
            }

            CotaLog.logDebug("ConnectivityJobService", "deepSleepRestoreTime: " + deepSleepRestoreTime
                    + ", and current time: " + SystemClock.elapsedRealtime());
            // 深度休眠恢复的等待时长,默认配置是5分钟
            long deepSleepDelay = (Long) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType)
                    .getValueIfPresent("jobscheduler_deepsleep_delay_time", 300000L);
            // Example: a restore at 500000 and now 900000 gives 400000, which is not below 300000,
            // so the deep-sleep setting is checked next.
            if (SystemClock.elapsedRealtime() - deepSleepRestoreTime < deepSleepDelay) {
                noNeedReport = true;
                CotaLog.logDebug("ConnectivityJobService", "connectivity change because of deep sleep restore");
                jobFinished(jobParams, false);
            } else {
                int deepSleepStatus = 0;
                try {
                    // A missing setting leaves the status at 0, which means not in deep sleep.
                    deepSleepStatus = Settings.System.getInt(getContentResolver(), "oplus_deep_sleep_status");
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                boolean isInDeepSleep = deepSleepStatus == 1;
                CotaLog.logDebug("ConnectivityJobService", "isInDeepSleepMode: " + deepSleepStatus);
                if (isInDeepSleep) {
                    noNeedReport = true;
                    CotaLog.logDebug("ConnectivityJobService", "connectivity change because of deep sleep restore");
                    jobFinished(jobParams, false);
                }
            }
        }
        if (noNeedReport) {
            // jobFinished has already been called on each of these paths.
            return true;
        }

        jobParams.getExtras();
        // 定时任务的调度逻辑
        if (20200505 == jobParams.getJobId()) {
            // 重试上报反馈
            new Thread(new RetryFeedbackRunnable(this)).start();
        } else if (20230629 == jobParams.getJobId()) {
            CotaLog.logDebug("ConnectivityJobService", "job start, downloading pac");
            // A null action map is passed here, unlike the appointment service, which registers a
            // fail action under key 2.
            DownloadHelper.getInstance().startImageDownloads(CotaApplication.appContext,
                    2, null);
            // Finished right after the start call, so the job does not stay open while the
            // download runs.
            jobFinished(jobParams, false);
        } else {
            CotaLog.logDebug("ConnectivityJobService", "jobId is wrong!");
            jobFinished(jobParams, false);
        }
        // Returning true keeps the job open; the retry path ends it from the worker thread.
        return true;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        CotaLog.logDebug("ConnectivityJobService", "onStartCommand");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStopJob(final JobParameters jobParams) {
        CotaLog.logDebug("ConnectivityJobService", "onStopJob");
        // Returning true asks JobScheduler to reschedule; nothing is cancelled here.
        return true;
    }

    /**
     * Inner class so that run can call jobFinished with the enclosing service's jobParams, taken
     * when it is made.
     */
    public final class RetryFeedbackRunnable implements Runnable {

        public Context context;
        /**
         * Captured at construction, after onStartJob has stored this job's parameters.
         */
        public JobParameters params = jobParams;

        public RetryFeedbackRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            int networkStatus = CommonUtil.getNetworkConnectionState(context);
            CotaLog.logInfo("ConnectivityJobService", "net connected, status = " + networkStatus);
            // 只要有网络,就尝试重新上报反馈
            if (0 != networkStatus) {

                // Bitmask of feedback still to send for the current domain: bit 1 is download
                // feedback and bit 2 is update feedback; it is 0 when unset.
                int isRetry = (Integer) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType)
                        .getValueIfPresent("pref.report_result_again", 0);
                CotaLog.logDebug("ConnectivityJobService", "isRetry = " + isRetry);

                if (0 != isRetry) {
                    String operationType;
                    // Example: isRetry 3 sends type 1 and then type 2, while isRetry 2 sends only
                    // type 2; each uses its own stored operation type, or "" when that is absent.
                    if (1 == (isRetry & 1)) {
                        operationType = (String) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType)
                                .getValueIfPresent("pref.operation_download_type", "");
                        CotaLog.logDebug("ConnectivityJobService", "feedbackType = 1, operationType = " + operationType);
                        CommonUtil.sendFeedback(context, 1, operationType);
                    }

                    if (2 == (isRetry & 2)) {
                        operationType = (String) DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType)
                                .getValueIfPresent("pref.operation_update_type", "");
                        CotaLog.logDebug("ConnectivityJobService", "feedbackType = 2, operationType = " + operationType);
                        CommonUtil.sendFeedback(context, 2, operationType);
                    }
                }
            }
            // Called on every path, including no network, so the job ends without rescheduling;
            // nothing here clears pref.report_result_again.
            jobFinished(params, false);
        }
    }
}
