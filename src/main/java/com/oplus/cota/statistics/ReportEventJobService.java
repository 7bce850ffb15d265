/*
 * Uploads locally stored report events to the server when a scheduled job runs, but only for job
 * id 20200513, with the user unlocked, a connected network, and the device neither in deep sleep
 * nor within five minutes of a deep sleep network restore. onStartJob runs these checks on the
 * calling thread and then hands the work to a ReportRunnable on a new thread. That runnable reads
 * every stored event and replaces encrypted SIM fields in two event kinds with their decrypted
 * values. It then posts the list and deletes those events from the store only on HTTP 200. Every
 * path through the runnable ends in jobFinished without a reschedule, so events that were not sent
 * stay stored for the next run.
 */
package com.oplus.cota.statistics;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

import app.cota.query.ReportEventRequestBuilder;

import com.oplus.cota.CotaApplication;
import com.oplus.wrapper.os.SystemProperties;

import java.io.IOException;
import java.util.List;

import report.DeepSleepHelper;
import event.ReportEvent;
import storage.ReportEventStore;
import app.util.CompatUtils;
import cota.AesStorageCipher;
import cota.CommonUtil;
import cota.CotaLog;
import cota.UserUnlockState;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * the event job service.
 */
public class ReportEventJobService extends JobService {

    private static final String TAG = "ReportEventJobService";
    public static final int DEFAULT_VALUE = 0;
    /**
     * Five minutes in milliseconds, compared against an elapsedRealtime difference in
     * isRecentlyRestoredFromDeepSleep.
     */
    private static final long DEEP_SLEEP_RESTORE_DELAY = 300000;
    /**
     * System property holding the elapsedRealtime of the last restore; it reads as 0 when unset.
     */
    private static final String DEEP_SLEEP_RESTORE_NETWORK =
            "sys.deepsleep.restore.network";
    /**
     * Set by onStartJob; the worker thread takes it when made and calls jobFinished with that.
     */
    public JobParameters jobParams = null;

    /**
     * Set to this instance in onCreate and cleared in onDestroy. It is the Context used for the
     * unlock and network checks and for DeepSleepHelper.release.
     */
    public ReportEventJobService service = null;

    @Override
    public void onCreate() {
        CotaLog.logDebug(TAG, "onCreate");
        super.onCreate();
        service = ReportEventJobService.this;
    }

    @Override
    public void onDestroy() {
        CotaLog.logDebug(TAG, "onDestroy");
        // Runs before service is nulled, so release receives this instance.
        DeepSleepHelper.release(service);
        super.onDestroy();
        service = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CotaLog.logDebug(TAG, "onStartCommand");
        // If the process is killed after a start command, the system does not recreate the service
        // for it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        CotaLog.logDebug(TAG, "onStartJob");
        // Stored before the checks; the worker thread made below takes it, to finish this exact job.
        jobParams = params;

        // Returning false tells the scheduler there is no pending work, so no jobFinished call is
        // expected for this job.
        if (20200513 != params.getJobId()) {
            CotaLog.logDebug(TAG, "jobId is wrong!");
            return false;
        }

        // A locked user or a missing network ends this run with nothing reported; events stay
        // stored.
        if (!UserUnlockState.getInstance(service).isUnlocked()) {
            CotaLog.logDebug(TAG, "device locked");
            return false;
        }

        if (!CommonUtil.isNetworkConnected(service)) {
            CotaLog.logDebug(TAG, "no network");
            return false;
        }

        // An unexpected exception in either deep sleep check is only logged, and the upload still
        // goes ahead.
        try {
            // Don't report usage information within DEEP_SLEEP_RESTORE_DELAY
            // (5min) after entering the Deep Sleep state and restoring the network every time.
            if (isRecentlyRestoredFromDeepSleep()) {
                CotaLog.logDebug(TAG, "connectivity change because of deep sleep restore");
                return false;
            }

            // Don't report usage information if is in deep sleep mode
            int defaultValue = 0;
            // A missing setting counts as 0, not in deep sleep; only the value 1 blocks the
            // upload.
            int isInDeepSleepMode;
            try {
                isInDeepSleepMode = Settings.System.getInt(getContentResolver(),
                        "oplus_deep_sleep_status");
            } catch (Settings.SettingNotFoundException e) {
                CotaLog.logWarn(TAG, e.getMessage());
                isInDeepSleepMode = defaultValue;
            }
            CotaLog.logDebug(TAG, "isInDeepSleepMode: " + isInDeepSleepMode);
            if (isInDeepSleepMode == 1) {
                CotaLog.logDebug(TAG, "connectivity change because of deep sleep restore");
                return false;
            }
        } catch (Exception e) {
            CotaLog.logWarn(TAG, e.getMessage());
        }

        // start work in thread when connect success
        Thread thread = new Thread(new ReportRunnable(ReportEventJobService.this));
        // Returning true keeps the job running; the worker thread must call jobFinished itself.
        thread.start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        CotaLog.logDebug(TAG, "onStopJob");
        // Asks the scheduler to reschedule; nothing here stops the worker thread, which can still
        // finish and call jobFinished.
        return true;
    }

    /**
     * report event runnable.
     */
    public final class ReportRunnable implements Runnable {

        public Context context = null;
        public JobParameters params = jobParams;

        /**
         * constructing method for ReportRunnable
         *
         * @param context is context
         */
        public ReportRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // The same list objects are later passed to deleteEvents, so exactly what was sent is
            // removed.
            List<ReportEvent> events = ReportEventStore.
                    getInstance(context).getEvents();
            CotaLog.logDebug(TAG, "count = " + events.size());
            if (events.size() > 0) {
                for (int i = 0; i < events.size(); i++) {
                    ReportEvent event = events.get(i);
                    // event.data is replaced on the objects in this list, and these objects are
                    // what the request is built from.
                    if (event.eventName.equals("simcard_status")) {
                        String eventData = event.data;
                        String decryptEventData = decryptCarrierData(eventData);
                        // Both decrypt helpers return their input unchanged on any failure, so
                        // equal strings mean there is nothing to replace.
                        if (!eventData.equals(decryptEventData)) {
                            event.data = decryptEventData;
                        }
                    } else if (event.eventName.equals("simcard_load_proof")) {
                        String eventData = event.data;
                        String decryptEventData = decryptMccMnc(eventData);
                        if (!eventData.equals(decryptEventData)) {
                            event.data = decryptEventData;
                        }
                    }
                }
                Response response = null;
                try {
                    // A null request, or a null client below, leaves response null and is handled
                    // by the next check.
                    Request request = ReportEventRequestBuilder.buildReportEventRequest(context,
                            CompatUtils.getCotaHostUrl(context) + "/cota/dcs/report", events);
                    if (request != null) {
                        OkHttpClient client = ((CotaApplication) context.getApplicationContext()).getHttpClient();
                        if (client == null) {
                            CotaLog.logError(TAG, "ReportEventRunnable.OkHttpClient is null");
                        } else {
                            response = client.newCall(request).execute();
                        }
                    }

                    // Finishes with no reschedule; the stored events stay for a later run.
                    if (response == null) {
                        CotaLog.logWarn(TAG, " response is null");
                        jobFinished(params, false);
                        return;
                    }

                    int code = response.code();
                    // Any status other than 200 keeps the events stored; deletion happens only on
                    // 200.
                    if (code != 200) {
                        CotaLog.logWarn(TAG, " response error code:" + code);
                    } else {
                        ReportEventStore.getInstance(context).deleteEvents(events);
                        // The body is read after deletion, so if reading it throws, the events are
                        // already gone and the exception is only logged.
                        CotaLog.logDebug(TAG, " response is:" + response.body().string());
                    }
                } catch (IOException e) {
                    CotaLog.logError(TAG, "ReportEventRunnable IOException");
                } catch (Exception e) {
                    CotaLog.logWarn(TAG, " ReportEventRunnable Exception" + e.getMessage());
                }

                // Closed outside the try so the response is released after error codes and caught
                // exceptions too.
                if (response != null) {
                    try {
                        response.close();
                    } catch (Exception e) {
                        CotaLog.logWarn(TAG, e.getMessage());
                    }
                }
                jobFinished(params, false);
            } else {
                jobFinished(params, false);
            }
        }
    }

    /**
     * Whether the network was restored from the DeepSleep state
     *
     * @return false(not recently restored), true(recently restored)
     */
    public boolean isRecentlyRestoredFromDeepSleep() {
        long deepSleepRestoreTime =
                SystemProperties.getLong(ReportEventJobService.DEEP_SLEEP_RESTORE_NETWORK, 0);
        CotaLog.logDebug(TAG, "deepSleepRestoreTime: " + deepSleepRestoreTime
                + ", and current time: " + SystemClock.elapsedRealtime());
        // Example: restore at 1,000,000 ms and now 1,200,000 ms gives 200,000 < 300,000, so true.
        // With the property unset (0), the method is true only in the first five minutes after
        // boot.
        return SystemClock.elapsedRealtime() - deepSleepRestoreTime < DEEP_SLEEP_RESTORE_DELAY;
    }

    /**
     * Decrypt:sim_carrier_id\sim_carrier_name
     *
     * @param data the json string
     * @return the decrypted json string
     */
    private String decryptCarrierData(String data) {
        String encryptCarrierId = null;
        String encryptCarrierName = null;
        String decryptCarrierId = null;
        String decryptCarrierName = null;
        JSONObject jsonObj = null;
        String jsonStr = data;
        try {
            // optString yields an empty string for a missing key, and that empty value is passed
            // to decryptData as well. jsonStr is reassigned only after every put, so any exception
            // returns the original data unchanged.
            jsonObj = new JSONObject(jsonStr);
            encryptCarrierId = jsonObj.optString("sim_carrier_id");
            encryptCarrierName = jsonObj.optString("sim_carrier_name");
            decryptCarrierId = AesStorageCipher.decryptData(encryptCarrierId);
            decryptCarrierName = AesStorageCipher.decryptData(encryptCarrierName);
            jsonObj.put("sim_carrier_id", decryptCarrierId);
            jsonObj.put("sim_carrier_name", decryptCarrierName);
            jsonStr = jsonObj.toString();
        } catch (Exception e) {
            CotaLog.logDebug(TAG, "Failed to decrypt CarrierName and CarrierId: " + e.getMessage());
        }
        return jsonStr;
    }

    /**
     * Decrypt:sim1_mcc\sim1_mnc\sim2_mcc\sim2_mnc
     *
     * @param data the json string
     * @return the decrypted json string
     */
    private String decryptMccMnc(String data) {
        String encryptSim1MCC = null;
        String encryptSim1MNC = null;
        String encryptSim2MCC = null;
        String encryptSim2MNC = null;
        String decryptSim1MCC = null;
        String decryptSim1MNC = null;
        String decryptSim2MCC = null;
        String decryptSim2MNC = null;
        JSONObject jsonObj = null;
        String jsonStr = data;
        try {
            // If any of the four decryptions or puts throws, the original string is returned with
            // none of the four fields replaced.
            jsonObj = new JSONObject(jsonStr);
            encryptSim1MCC = jsonObj.optString("sim1_mcc");
            encryptSim1MNC = jsonObj.optString("sim1_mnc");
            encryptSim2MCC = jsonObj.optString("sim2_mcc");
            encryptSim2MNC = jsonObj.optString("sim2_mnc");
            decryptSim1MCC = AesStorageCipher.decryptData(encryptSim1MCC);
            decryptSim1MNC = AesStorageCipher.decryptData(encryptSim1MNC);
            decryptSim2MCC = AesStorageCipher.decryptData(encryptSim2MCC);
            decryptSim2MNC = AesStorageCipher.decryptData(encryptSim2MNC);
            jsonObj.put("sim1_mcc", decryptSim1MCC);
            jsonObj.put("sim1_mnc", decryptSim1MNC);
            jsonObj.put("sim2_mcc", decryptSim2MCC);
            jsonObj.put("sim2_mnc", decryptSim2MNC);
            jsonStr = jsonObj.toString();
        } catch (Exception e) {
            CotaLog.logDebug(TAG, "Failed to decrypt MCC and MNC: " + e.getMessage());
        }
        return jsonStr;
    }
}
