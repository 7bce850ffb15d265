package com.oplus.cota.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cota.CotaLog;

/**
 * Started by the content intent of the "PAC installed" notification (DownloadHelper), with the
 * installed app's package name in the extra "packageName". It opens that app and stops itself.
 */
public class StartAppService extends Service {
    private static final String TAG = "StartAppService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String packageName = intent == null ? null : intent.getStringExtra("packageName");
        CotaLog.logDebug(TAG, "start app: " + packageName);
        if (!TextUtils.isEmpty(packageName)) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                // Started from a service, so the activity needs a task of its own.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            } else {
                CotaLog.logWarn(TAG, "no launch intent for " + packageName);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
