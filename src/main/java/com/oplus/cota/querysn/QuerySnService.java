package com.oplus.cota.querysn;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cota.CotaLog;
import cota.querysn.SnQueryState;
import cota.querysn.SnQueryThread;
import cota.querysn.SnQueryTimer;

/**
 * Runs one serial-number check. The start intent's extras are the local serial numbers (keys
 * naming a screen, battery or camera part) with "token" and "pcba". SnQueryThread posts them to
 * the server and reports the result; SnQueryTimer reports -7 if nothing was reported within 5 s
 * and stops the service. When the thread ends after reporting, the timer is cancelled and the
 * service stops at once.
 */
public class QuerySnService extends Service {
    private static final String TAG = "QuerySerialNumber";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SnQueryTimer timer;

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
        SnQueryState.setCompleted(false);
        if (timer != null) {
            timer.cancel();
        }
        final SnQueryTimer deadline = new SnQueryTimer(this);
        timer = deadline;
        deadline.start();
        final SnQueryThread query = new SnQueryThread(this, extras);
        Thread watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    query.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a report the timer stays to report -7 and stop the service.
                        if (SnQueryState.getCompleted() && timer == deadline) {
                            deadline.cancel();
                            timer = null;
                            stopSelf();
                        }
                    }
                });
            }
        });
        query.start();
        watcher.start();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
