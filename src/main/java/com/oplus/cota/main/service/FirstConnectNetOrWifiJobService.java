/*
 * Handles the first-connection job 20211019. When the network is up, it asks CotaService to query
 * for an update, tagged as coming from a network change, and finishes the job. With no network it
 * returns without finishing and sets jobPending, so onDestroy schedules the same job again. Other
 * job IDs are finished at once.
 */
package com.oplus.cota.main.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import cota.CommonUtil;
import cota.CotaLog;

public class FirstConnectNetOrWifiJobService extends JobService {
    private static final String TAG = "FirstConnectNetOrWifiJobService";
    public JobParameters jobParams = null;

    public FirstConnectNetOrWifiJobService service = null;

    /**
     * True only between a no-network start and the next onDestroy, which reschedules the job and
     * clears the flag.
     */
    public boolean jobPending = false;

    @Override
    public void onCreate() {
        CotaLog.logDebug(TAG, "onCreate");
        super.onCreate();
        service = this;
    }

    @Override
    public void onDestroy() {
        CotaLog.logDebug(TAG, "onDestroy");
        super.onDestroy();

        if (jobPending) {
            // Runs before service is cleared, because the service is the Context used for
            // scheduling.
            CommonUtil.scheduleAppointmentJob(service, 20211019, null);
            jobPending = false;
        }
        service = null;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        CotaLog.logDebug(TAG, "onStartJob");
        jobParams = params;
        if (20211019 == jobParams.getJobId()) {
            if (!CommonUtil.isNetworkConnected(service)) {
                jobPending = true;
                CotaLog.logDebug(TAG, "no network");
                // jobFinished is not called here, so the job stays open; rescheduling happens in
                // onDestroy.
                return true;
            } else {
                Intent intent = new Intent("com.oplus.cota.START_SERVICE");
                intent.putExtra("queryUpdate", true);
                intent.putExtra("from", "networkChanged");
                intent.setClassName(service.getPackageName(), CotaService.class.getName());
                service.startService(intent);
                jobFinished(jobParams, false);
            }
        } else {
            CotaLog.logDebug(TAG, "jobId is wrong!");
            jobFinished(jobParams, false);
        }
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters jobParams) {
        CotaLog.logDebug(TAG, "onStopJob");
        // Returning true asks JobScheduler to reschedule the stopped job.
        return true;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        CotaLog.logDebug(TAG, "onStartCommand");
        return START_NOT_STICKY;
    }
}
