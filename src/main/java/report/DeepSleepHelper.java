package report;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.oplus.cota.statistics.ReportEventJobService;

import cota.CotaLog;
import storage.ReportEventStore;

/**
 * Schedules the statistics upload (job 20200513, ReportEventJobService) for when a network is
 * available. The job skips its run while the device is in deep sleep or has just left it; release
 * then puts the upload back on the schedule, 5 minutes later, while events are still stored.
 */
public final class DeepSleepHelper {
    public static final int REPORT_JOB_ID = 20200513;
    /** The quiet time the job keeps after a deep-sleep network restore. */
    public static final long DEEP_SLEEP_DELAY = 300000L;

    private DeepSleepHelper() {
    }

    public static void schedule(Context context) {
        scheduleReportJob(context, 0L);
    }

    /**
     * Called when the job service goes away. Events that were not uploaded (the run was skipped or
     * failed) get another run, unless one is already pending.
     */
    public static void release(Context context) {
        if (context == null) {
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null || jobScheduler.getPendingJob(REPORT_JOB_ID) != null) {
            return;
        }
        if (!ReportEventStore.getInstance(context).getEvents().isEmpty()) {
            scheduleReportJob(context, DEEP_SLEEP_DELAY);
        }
    }

    private static void scheduleReportJob(Context context, long delay) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            CotaLog.logWarn("ReportSchedule", "no job scheduler");
            return;
        }
        JobInfo.Builder builder = new JobInfo.Builder(REPORT_JOB_ID,
                new ComponentName(context.getPackageName(), ReportEventJobService.class.getName()));
        // Network type 1 is NETWORK_TYPE_ANY: the upload needs some network, not Wi-Fi.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        if (delay > 0) {
            builder.setMinimumLatency(delay);
        }
        int result = jobScheduler.schedule(builder.build());
        CotaLog.logDebug("ReportSchedule", "schedule report job, delay=" + delay + ", result=" + result);
    }
}
