/*
 * Sets up the app at process start and reacts to operator customization events. onCreate stops and
 * disables the app unless it runs as the primary user and a COTA host URL is configured. Otherwise
 * it registers the network callback, a download listener, activity lifecycle tracking and a
 * per-app-code tracker, and subscribes the operator observer. It then loads preferences from the
 * storage available for the current unlock state and starts push initialization on a shared
 * executor. The observer acts on one combined event: it clears company state when that module is
 * rolled back, unregisters push and re-enables the boot receiver. The static appContext set in
 * onCreate is read by the observer and the other methods.
 */
package com.oplus.cota;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.operator.OplusOperatorManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import cota.download.DownloadHelper;
import app.executor.ExecutorHolder;
import app.init.BackgroundDownloadListener;
import app.netmonitor.NetworkMonitor;
import app.pushinit.PushInitConfig;
import app.pushinit.PushInitRunnable;
import app.pushsdk.PushService;
import settings.SettingsHelper;
import app.sim.DownloadType;
import app.stats.McsHelper;
import app.track.Tracker;
import app.trackactivity.ActivityTracker;
import app.trackcode.AppCodeProvider;
import app.util.CompatUtils;

import com.oplus.cota.main.activity.CompanyDownloadActivity;
import com.oplus.cota.main.receiver.BootReceiver;
import com.oplus.cota.main.service.CotaService;
import com.oplus.os.OplusBuild;

import cota.CommonUtil;
import cota.CotaInfoUtil;
import cota.CotaLog;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.StatisticsReporter;
import cota.UserUnlockState;

import text.StringBuilders;

import java.util.List;
import java.util.Objects;

import okhttp3.OkHttpClient;

public class CotaApplication extends Application {
    /**
     * Stays null until onCreate runs, and the observer and push code read it as the process-wide
     * context.
     */
    public static Context appContext;
    /**
     * Volatile so the unlocked first check in getHttpClient sees a fully built client that another
     * thread published.
     */
    public volatile OkHttpClient httpClient;
    /**
     * Registered at the end of onCreate's setup and unregistered in onTerminate.
     */
    public OplusOperatorManager.CotaObserver cotaObserver = new OplusOperatorManager.CotaObserver() {
        public final void onCotaExeFinish(int mainEvent, int subEvent, Bundle extras) {
            // Folds the two codes into one number, so mainEvent 4 with subEvent 1 gives 41, the
            // only value handled here.
            int event = (mainEvent * 10) + subEvent;
            CotaLog.logDebug("CotaApplication", "onCotaExeFinish:" + event);
            if (event == 41) {
                List<String> moduleNames = extras.getStringArrayList("modules_that_will_be_roll_back");
                // A null or empty list skips only the module loop; push unregistering and the
                // receiver re-enable below still run for event 41.
                if (moduleNames != null && !moduleNames.isEmpty()) {
                    for (String moduleName : moduleNames) {
                        // The company customization is rolled back: clear its state and report it
                        if (moduleName.contains("my_company")) {
                            // The clear-done flag is written twice, as a Boolean in the company
                            // domain prefs and as the int 1 in the settings store.
                            DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).putValue("pref.company_clear_done", Boolean.valueOf(true));
                            SettingsHelper.SettingsStore.putInt(CotaApplication.this.getContentResolver(), "pref.company_clear_done", 1);
                            CompanyDownloadActivity.launchWithExtra(CotaApplication.appContext, "fromClear");
                            Context context = CotaApplication.appContext;
                            ArrayMap<String, String> params = new ArrayMap<>();
                            StatisticsReporter.putBaseParams(context, params);
                            // Package name and version come from the prefs of the controller's
                            // current type rather than the company type, with an empty string when
                            // absent.
                            params.put("package_name", "" + DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.mount_company_pkg_name", ""));
                            params.put("package_version_name",
                                    "" + DomainTypePrefUtil.domainPrefValueMap.get(CotaValueController.getInstance().currentType).getValueIfPresent("pref.mount_company_version_name", ""));
                            params.put("package_type", "ENT");
                            CotaLog.logDebug("StatisticsUtil", "report sendResetCustomization : " + params.toString());
                            CommonUtil.saveEventToDb(context, "reset_customization", params);
                            Context dialogContext = CotaApplication.appContext;
                            CommonUtil.cancelAlarm(dialogContext, "UpdateDialog Dismiss", 1);
                            CotaInfoUtil.CotaInfo cotaInfo = CotaInfoUtil.getDomainInfo(1);
                            // The stored order id is the fallback and is replaced only when domain
                            // info 1 is non-empty and its channel info holds a non-empty orderId.
                            String orderId = (String) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY).getValue("pref.company_orderId");
                            if (!(CommonUtil.isInfoEmpty(cotaInfo) || TextUtils.isEmpty(cotaInfo.domainInfo.channelInfo.get("orderId")))) {
                                orderId = cotaInfo.domainInfo.channelInfo.get("orderId");
                            }
                            // Reports the revert to CotaService with status "1" and the chosen
                            // order id through an explicit service intent.
                            Intent callbackIntent = new Intent(CotaApplication.appContext, CotaService.class);
                            callbackIntent.putExtra("statusCallbackType", "revertStatus");
                            callbackIntent.putExtra("statusCallbackStatus", "1");
                            callbackIntent.putExtra("statusCallbackOrderId", orderId);
                            callbackIntent.setAction("com.oplus.cota.COMPANY_STATUS_CALLBACK");
                            CotaApplication.appContext.startService(callbackIntent);
                        }
                    }
                }
                Context pushContext = CotaApplication.appContext;
                CompatUtils.checkParameterNotNull(pushContext, "context");
                PushService pushService = PushService.Holder.INSTANCE;
                if (pushService.isSupportPush(pushContext)) {
                    CotaLog.logDebug("PushUtils", "push unregister");
                    // With an attached context the unregister goes out as command 12290; otherwise
                    // a registered callback gets an immediate onUnregister with code -2.
                    if (pushService.context != null) {
                        pushService.sendCommand(12290, null);
                    } else if (pushService.pushCallback != null) {
                        String params = pushService.buildParams(null);
                        pushService.pushCallback.onUnregister(-2, pushContext.getPackageName(), params);
                    }
                }
                Context context3 = CotaApplication.appContext;
                if (context3 != null) {
                    PackageManager pm = context3.getApplicationContext().getPackageManager();
                    if (pm != null) {
                        // Re-enables the boot receiver.
                        pm.setComponentEnabledSetting(new ComponentName(context3, BootReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
            }
        }
    };

    /**
     * Double-checked locking builds the client at most once. While the user is still locked it
     * returns null and creates nothing, so a later call after unlock will build it.
     */
    public final OkHttpClient getHttpClient() {
        if (this.httpClient == null) {
            synchronized (this) {
                if (this.httpClient == null && UserUnlockState.getInstance(appContext).isUnlocked()) {
                    this.httpClient = new OkHttpClient();
                }
            }
        }
        return this.httpClient;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Only the primary user runs the service
        if (Process.myUid() / 100000 != 0) {
            // Android uids are userId * 100000 + appId, so for example uid 1010123 gives user 10,
            // and the app disables itself and skips all further setup.
            CotaLog.logDebug("CotaApplication",
                    StringBuilders.of("running not in primary user, stop: ").append(Process.myUid()).toString());
            CommonUtil.disableSelf(appContext);
            return;
        }
        String cotaHostUrl = CompatUtils.getCotaHostUrl(appContext);
        // Without a configured host URL the app also disables itself and returns before
        // registering anything.
        if (TextUtils.isEmpty(cotaHostUrl)) {
            CotaLog.logDebug("CotaApplication", "no config cota url, return");
            CommonUtil.disableSelf(appContext);
            return;
        }
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
        Objects.requireNonNull(networkMonitor);
        // The monitor's application field is set before its callback is registered with
        // ConnectivityManager.
        networkMonitor.application = this;
        ((ConnectivityManager) getSystemService("connectivity")).registerDefaultNetworkCallback(networkMonitor.networkCallback);
        DownloadHelper.getInstance().addDownloadListener(new BackgroundDownloadListener(this));
        CotaLog.logDebug("CotaApplication", "init ok,isUserUnlocked:" + UserUnlockState.getInstance(appContext).isUnlocked());
        CotaLog.logDebug("CotaApplication", "SDK VERSION: " + OplusBuild.VERSION.SDK_VERSION + ";SDK SUB VERSION: " + OplusBuild.VERSION.SDK_SUB_VERSION);
        Context context = appContext;
        String appCode = AppCodeProvider.getAppCode(context);
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            ActivityTracker activityTracker = ActivityTracker.Holder.INSTANCE;
            Application application = (Application) applicationContext;
            // The registered flag, guarded by the tracker's lock, keeps the lifecycle callbacks
            // from being registered twice.
            synchronized (activityTracker) {
                if (!activityTracker.registered) {
                    application.registerActivityLifecycleCallbacks(activityTracker);
                    activityTracker.registered = true;
                }
            }
        }
        // An empty app code only logs a warning; it is still stored and used as the tracker key.
        if (TextUtils.isEmpty(appCode)) {
            Log.w("OplusTrack-OplusTrack", "AppCode is empty.");
        }
        AppCodeProvider.appCodes.put((Application) context.getApplicationContext(), appCode);
        // One tracker per app code
        synchronized (Tracker.class) {
            Tracker tracker;
            synchronized (Tracker.class) {
                tracker = (Tracker) Tracker.instances.get(appCode);
            }
            if (tracker == null) {
                Tracker newTracker = new Tracker(context);
                Tracker.instances.put(appCode, newTracker);
            }
        }
        OplusOperatorManager.getInstance().registerCotaObserver(this.cotaObserver);
        // Credential-protected storage is only usable after unlock. Before that, prefs are read
        // from device-protected storage and the cached query results are not restored.
        if (UserUnlockState.getInstance(appContext).isUnlocked()) {
            DomainTypePrefUtil.PrefHelper.INSTANCE.init(appContext);
            CommonUtil.restoreQueryResults();
        } else {
            DomainTypePrefUtil.PrefHelper.INSTANCE.init(appContext.createDeviceProtectedStorageContext());
        }
        Context pushContext = appContext;
        CompatUtils.checkParameterNotNull(pushContext, "context");
        PushService pushService = PushService.Holder.INSTANCE;
        Objects.requireNonNull(pushService);
        // The service must be attached first, because the init runnable is built with the context
        // attach stores and then runs on the shared executor.
        pushService.attach(pushContext);
        PushInitConfig initConfig = new PushInitConfig();
        Context serviceContext = pushService.context;
        PushInitRunnable initRunnable = new PushInitRunnable(initConfig, serviceContext);
        ExecutorHolder.executor.execute(initRunnable);
        // All three McsHelper logging switches are turned off.
        McsHelper.logEnabled = false;
        McsHelper.debugEnabled = false;
        McsHelper.errorEnabled = false;
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        // Pairs with the registration in onCreate so the operator manager stops calling this
        // observer.
        OplusOperatorManager.getInstance().unregisterCotaObserver(this.cotaObserver);
    }
}
