/*
 * Turns SIM-state and time-change broadcasts into CotaService starts. For a SIM change it builds a
 * SimCardInfo from the intent extras plus the slot's ICCID and stores it through CommonUtil. It
 * posts a SimPluginChecker to run 5 seconds later. It then either forwards to the service with
 * "simChanged" or, while the user is locked, records the current elapsed-realtime value so
 * BootReceiver can run the query later.
 */
package com.oplus.cota.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.oplus.cota.main.service.CotaService;

import cota.CommonUtil;
import cota.CotaLog;
import cota.DomainTypePrefUtil;
import cota.UserUnlockState;

import app.sim.SimCardInfo;

public class MainReceiver extends BroadcastReceiver {
    private static final String TAG = "MainReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        CotaLog.logDebug(TAG, "On action: " + action);
        if ("oplus.intent.action.COTA_SIM_STATE_CHANGED".equals(action)) {
            Context storageContext = context;
            try {
                final String mcc = intent.getStringExtra("mcc");
                final String mnc = intent.getStringExtra("mnc");
                final String gid1 = intent.getStringExtra("gid1");
                final String gid2 = intent.getStringExtra("gid2");
                // A missing slot extra gives -1, so the card id becomes "-1". A null subscription
                // lookup leaves the ICCID empty.
                final int slot = intent.getIntExtra("slot", -1);
                final String cardId = String.valueOf(slot);
                final String spn = intent.getStringExtra("spn");
                final String cdmaImsi = intent.getStringExtra("cdmaimsi");
                final String lteImsi = intent.getStringExtra("lteimsi");
                SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
                String iccid = (info == null) ? "" : info.getIccId();
                SimCardInfo simCardInfo = new SimCardInfo(cardId, mcc, mnc, spn, gid1, gid2,
                        lteImsi, cdmaImsi, iccid);
                if (!UserUnlockState.getInstance(context).isUnlocked()) {
                    // Credential storage is unreadable before unlock, so the SIM data and the
                    // delayed checker use device-protected storage instead.
                    storageContext = context.createDeviceProtectedStorageContext();
                }
                updateSimCardInfo(storageContext, simCardInfo);
                // Check the SIM plug-in state again after 5 seconds
                Handler handler = new Handler();
                // The no-argument Handler posts to the current thread's looper, and the checker
                // runs after 5000 ms.
                handler.postDelayed(new SimPluginChecker(storageContext), 5000);

            } catch (Exception ex) {
                // Failures are only logged. The lock check below still runs with whichever context
                // was chosen before the exception.
                CotaLog.logError(TAG, ex.getMessage());
            }

            if (!UserUnlockState.getInstance(storageContext).isUnlocked()) {
                // The query is deferred: BootReceiver starts it once elapsed realtime reaches this
                // value. Returning skips the service start.
                DomainTypePrefUtil.simCache.putValue("pref.query_refuse_time", SystemClock.elapsedRealtime());
                return;
            }
            // An unlocked receipt cancels any deferred query before forwarding immediately.
            DomainTypePrefUtil.simCache.putValue("pref.query_refuse_time", 0L);
            forwardToService(storageContext, intent, "simChanged");
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            // Time changes reuse the SIM-state service action and are told apart only by
            // "timeChanged".
            forwardToService(context, intent, "timeChanged");
        }
    }

    private static void updateSimCardInfo(Context context, SimCardInfo simCardInfo) {
        CommonUtil.updateSimCardInfo(context, simCardInfo);
    }

    /**
     * The incoming extras are copied after "from" is set, so a "from" extra already in the
     * broadcast replaces the value passed in.
     */
    public final void forwardToService(Context context, Intent intent, String from) {
        Intent intentService = new Intent(context, CotaService.class);
        intentService.setAction("com.oplus.cota.COTA_SIM_STATE_CHANGED");
        intentService.putExtra("from", from);
        intentService.putExtras(intent);
        context.startService(intentService);

    }

}
