/*
 * Handles the periodic alarm that BootReceiver schedules. It records the cached MCC/MNC of SIM
 * slots "0" and "1" as a "simcard_load_proof" event. If the device has a network connection and at
 * least one active subscription, it then starts CotaService with "queryUpdate" set. Otherwise it
 * calls CommonUtil.scheduleJobIfAbsent with 20211019, the same value BootReceiver passes.
 */
package com.oplus.cota.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.ArrayMap;

import com.oplus.cota.main.service.CotaService;

import java.util.List;

import cota.CommonUtil;
import cota.CotaLog;
import cota.DomainTypePrefUtil;
import cota.StatisticsReporter;

import app.sim.SimCardInfo;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        try {
            // The "from" extra is appended with no separator, so a missing extra prints as "null".
            // The try keeps a logging failure from stopping the SIM report below.
            CotaLog.logDebug(TAG, "---------------On action: " + action + intent.getStringExtra("from"));

        } catch (Exception ex) {
            CotaLog.logError(TAG, ex.getMessage());
        }

        // 定时上传sim卡信息
        ArrayMap<String, String> mapCards = new ArrayMap<>();
        StatisticsReporter.putTimestamp(context, mapCards);
        // Both slot entries are dereferenced directly, so simCache must hold entries for "0" and
        // "1" before this runs.
        SimCardInfo cacheCard1 = DomainTypePrefUtil.simCache.simInfoBySlot.get("0");
        SimCardInfo cacheCard2 = DomainTypePrefUtil.simCache.simInfoBySlot.get("1");
        mapCards.put("sim1_mcc", cacheCard1.mcc);
        mapCards.put("sim1_mnc", cacheCard1.mnc);
        mapCards.put("sim2_mcc", cacheCard2.mcc);
        mapCards.put("sim2_mnc", cacheCard2.mnc);
        mapCards.put("trigger_from", "send_simcard_from_polling");
        CotaLog.logDebug("StatisticsUtil", "report sendSimcardInfo : " + mapCards.toString());
        CommonUtil.saveEventToDb(context, "simcard_load_proof", mapCards);

        if (CommonUtil.getNetworkConnectionState(context) != 0) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> infos = subscriptionManager.getActiveSubscriptionInfoList();
            if (infos != null && infos.size() > 0) {
                Intent serviceIntent = new Intent("com.oplus.cota.START_SERVICE");
                serviceIntent.putExtra("queryUpdate", true);
                // The caller's tag is chained onto this receiver's name. When BootReceiver
                // scheduled the alarm, the value is "AlarmReceiver,BootReceiver".
                serviceIntent.putExtra("from", "AlarmReceiver," + intent.getStringExtra("from"));
                serviceIntent.setClassName(context.getPackageName(), CotaService.class.getName());
                context.startService(serviceIntent);
                // Returning here skips the job scheduling below, which runs only when offline or
                // when the subscription list is null or empty.
                return;
            }
        }
        CotaLog.logDebug(TAG, "Wait Network Reconnect");

        CommonUtil.scheduleJobIfAbsent(context, 20211019);
    }
}
