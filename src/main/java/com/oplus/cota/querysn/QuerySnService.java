package com.oplus.cota.querysn;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cota.CotaLog;
import cota.querysn.SnQueryState;
import cota.querysn.SnQueryThread;
import cota.querysn.SnQueryTimer;

/**
 * Runs one serial-number check. The start intent's extras are the local serial numbers (keys
 * naming a screen, battery or camera part) with "token" and "pcba". SnQueryThread posts them to
 * the server and reports the result; SnQueryTimer reports -7 if nothing was reported within 5 s,
 * and stops the service at that deadline.
 */
public class QuerySnService extends Service {
    private static final String TAG = "QuerySerialNumber";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            CotaLog.logWarn(TAG, "no serial numbers to query");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        CotaLog.logDebug(TAG, "QuerySnService.onStartCommand()");
        // The result is reported once per check.
        SnQueryState.setCompleted(false);
        new SnQueryTimer(this).start();
        new SnQueryThread(this, extras).start();
        return Service.START_NOT_STICKY;
    }
}
