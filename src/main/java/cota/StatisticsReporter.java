/*
 * Builds string-keyed event parameter maps and hands each event to CommonUtil.reportToDcs or
 * CommonUtil.saveEventToDb. Many events start with putBaseParams (timestamp and package type) and
 * putPackageInfo (current package name and version); others use only putTimestamp. When
 * putEnterpriseParams finds company mode active, it overwrites package_type with ENT, adds
 * trigger_mode and returns true, and the events that check it then send through reportToDcs. SIM
 * carrier values are encrypted with AesStorageCipher, and flags in DomainTypePrefUtil.simCache
 * limit some reports to once.
 */
package cota;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.ArrayMap;
import app.sim.DownloadType;
import settings.SettingsHelper;

public final class StatisticsReporter {
    /**
     * Acts only when CommonUtil.isCompanyActive is true: it reads the company-type domain
     * preferences, adds trigger_mode from pref.trigger_mode (2 is passed as the second argument)
     * and sets package_type to ENT. Callers must call it after putBaseParams, or ENT would be
     * replaced by POM or COTA.
     */
    public static boolean putEnterpriseParams(Context context, ArrayMap<String, String> params) {
        if (CommonUtil.isCompanyActive() ) {
            DomainTypePrefUtil.PrefHelper.DomainPrefs pm = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_COMPANY);
            params.put("trigger_mode", pm.getValueIfPresent("pref.trigger_mode", 2) + "");
            params.put("package_type", "ENT");
            return true;
        }
        return false;
    }

    /**
     * Looks up the info for the type code currently held by CotaValueController. If
     * CommonUtil.isInfoEmpty reports it empty, the map gets no package_name or
     * package_version_name keys at all.
     */
    public static void putPackageInfo(ArrayMap<String, String> params) {
        CotaValueController instance = CotaValueController.getInstance();
        int type = instance.currentType.code;
        CotaInfoUtil.CotaInfo info = CotaInfoUtil.getInfoByType(type);
        if (CommonUtil.isInfoEmpty(info)) {
            return;
        }
        params.put("package_name", info.cotaPackageName);
        params.put("package_version_name", info.cotaVersionName);
    }

    /**
     * Adds the current wall-clock time in milliseconds as a decimal string, plus package_type POM
     * or COTA depending on CommonUtil.isPomVersion.
     */
    public static void putBaseParams(Context context, ArrayMap<String, String> params) {
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("package_type", CommonUtil.isPomVersion() ? "POM" : "COTA");
    }

    /**
     * Enterprise builds send this event straight through reportToDcs; all others store it with
     * saveEventToDb under the same event name.
     */
    public static void sendDiscardDownloadEvent(Context mContext) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putBaseParams(mContext, params);
        putPackageInfo(params);
        boolean isReported = putEnterpriseParams(mContext, params);
        CotaLog.logDebug("StatisticsUtil", "report sendDiscardDownloadEvent : " + params.toString());
        if (isReported) {
            CommonUtil.reportToDcs(mContext,"cota_status_discard_download",params);
        } else {
            CommonUtil.saveEventToDb(mContext,"cota_status_discard_download",params);
        }
    }

    /**
     * Never calls putEnterpriseParams, so this event always goes to saveEventToDb with
     * package_type POM or COTA. The percent is recorded as given, so 42 becomes "42".
     */
    public static void sendDownloadAbortEvent(Context mContext,int percent) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putBaseParams(mContext, params);
        putPackageInfo(params);
        params.put("package_progress", percent + "");
        CotaLog.logDebug("StatisticsUtil", "report sendDownloadAbort : " + params.toString());
        CommonUtil.saveEventToDb(mContext,"cota_download_abort",params);
    }

    public static void sendInstallSuccessEvent(Context mContext,String installFrom,String promptTimes) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putBaseParams(mContext, params);
        putPackageInfo(params);
        boolean isReported = putEnterpriseParams(mContext, params);
        params.put("install_from", installFrom);
        params.put("prompt_times", promptTimes);
        CotaLog.logDebug("StatisticsUtil", "report sendInstallSuccessEvent : " + params.toString());
        if (isReported) {
            CommonUtil.reportToDcs(mContext,"cota_status_install_success",params);
        } else {
            CommonUtil.saveEventToDb(mContext,"cota_status_install_success",params);
        }
    }

    /**
     * Carries only a timestamp and networkStatus, the decimal form of the connection state
     * CommonUtil reports.
     */
    public static void sendNetworkStateEvent(Context mContext) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putTimestamp(mContext, params);
        params.put("networkStatus", "" + CommonUtil.getNetworkConnectionState(mContext));
        CotaLog.logDebug("StatisticsUtil", "report sendNetworkState : " + params.toString());
        CommonUtil.saveEventToDb(mContext,"network_status",params);
    }

    /**
     * All numbers are written as decimal strings. A version of 0 becomes an empty app_ver_code, so
     * version 0 gives "" while 1020 gives "1020".
     */
    public static void sendInstallApkEvent(Context context, int installType, int errorCode, String packageName, String versionName, long version, int status) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putTimestamp(context, params);
        params.put("install_type", String.valueOf(installType));
        params.put("result_code", String.valueOf(errorCode));
        params.put("app_name", packageName);
        params.put("app_ver_code", version == 0 ? "" : String.valueOf(version));
        params.put("app_ver_name", versionName);
        params.put("result_status", String.valueOf(status));
        CotaLog.logDebug("StatisticsUtil", "report install_apk: " + params);
        CommonUtil.saveEventToDb(context,"install_apk",params);
    }

    /**
     * Returns without reporting when CommonUtil.isForceUpdate is true. Otherwise it records
     * install_apk with install type 1, result code 0, no version name, version 0 (so an empty
     * app_ver_code) and status 5.
     */
    public static void sendUserUnselectedEvent(Context context, String packageName) {
        CotaLog.logDebug("StatisticsUtil", "sendUserunselectedEvent");
        boolean silentDownloadFlag = CommonUtil.isForceUpdate();
        if (silentDownloadFlag) {
            // silent download, no user motion.
            CotaLog.logDebug("StatisticsUtil", "silentDownload no user motion, skip.");
            return;
        }
        sendInstallApkEvent(context, 1
                , 0, packageName, "", 0L, 5);

    }

    /**
     * The two package query events carry only a timestamp, plus error_code for the invalid case,
     * and always go to saveEventToDb.
     */
    public static void sendPkgQueryEvent(Context context) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putTimestamp(context, params);
        CotaLog.logDebug("StatisticsUtil", "report sendPkgQueryEvent : " + params.toString());
        CommonUtil.saveEventToDb(context,"cota_status_pkg_query",params);
    }

    public static void sendPkgQueryInvalidEvent(Context context,String errCode) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putTimestamp(context, params);
        params.put("error_code", errCode);
        CotaLog.logDebug("StatisticsUtil", "report sendPkgQueryInvalidEvent : " + params.toString());
        CommonUtil.saveEventToDb(context,"cota_status_pkg_query_invalid",params);
    }

    /**
     * The verify_fail_info value depends on the path. Enterprise builds record code: followed by
     * CotaOperator.isCompanyImageVerified and send through reportToDcs. Others record code:
     * followed by CommonUtil.getMyCarrierFlag and store the event. The log line comes after
     * sending, so it shows the map that was sent.
     */
    public static void sendPkgVerifyFailEvent(Context mContext) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putBaseParams(mContext, params);
        putPackageInfo(params);
        boolean isReported = putEnterpriseParams(mContext, params);
        if (isReported) {
            params.put("verify_fail_info", "code:" + CotaOperator.isCompanyImageVerified());
            CommonUtil.reportToDcs(mContext,"cota_status_pkg_verify_fail",params);
        } else {
            params.put("verify_fail_info", "code:" + CommonUtil.getMyCarrierFlag());
            CommonUtil.saveEventToDb(mContext,"cota_status_pkg_verify_fail",params);
        }
        CotaLog.logDebug("StatisticsUtil", "report sendPkgVerifyFailEvent : " + params.toString());
    }

    /**
     * Builds its own timestamp rather than calling putTimestamp, and reads the channel from the
     * pref.client_id setting, using "" when that read returns null.
     */
    public static void sendRemoveApkFromFwEvent(Context context, String isRemove, String pipeLineKey) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("is_remove", isRemove);
        params.put("pipeline_key", pipeLineKey);
        String clientId = SettingsHelper.SettingsStore.getString(context.getContentResolver(), "pref.client_id");
        params.put("channel", clientId != null ? clientId : "");
        CotaLog.logDebug("StatisticsUtil", "report sendRemoveApkFromFwEvent : " + params.toString());
        CommonUtil.saveEventToDb(context,"remove_apk",params);
    }

    /**
     * Starts from sim_status false and empty carrier fields, then fills them in if a default data
     * subscription is found. With a SIM, pref.sim_plugin is set and the carrier name and id are
     * stored encrypted, each in the %AESK2% form with its own new keystore key.
     */
    public static void sendSimCardStatus(Context mContext) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putTimestamp(mContext, params);
        SubscriptionManager mSubscriptionManager = (SubscriptionManager) mContext.getSystemService("telephony_subscription_service");
        // The platform manager is wrapped to query the default data subscription; an exception
        // there is logged and handled as if no SIM were present.
        com.oplus.wrapper.telephony.SubscriptionManager manager = new com.oplus.wrapper.telephony.SubscriptionManager((android.telephony.SubscriptionManager) mSubscriptionManager);
        params.put("sim_status", "false");
        params.put("sim_carrier_name", "");
        params.put("sim_carrier_id", "");
        SubscriptionInfo mSubscriptionInfo = null;
        try {
            mSubscriptionInfo = manager.getDefaultDataSubscriptionInfo();
        } catch (Exception e) {
            CotaLog.logWarn("StatisticsUtil", "getDefaultDataCardSlotIndex " + e.getMessage());
        }
        if (mSubscriptionInfo != null) {
            params.put("sim_status", "true");
            DomainTypePrefUtil.simCache.putValue( "pref.sim_plugin", true);
            try {
                // If either call throws, the stack trace is printed and sim_status stays true,
                // while any carrier field not yet replaced keeps its empty default.
                params.put("sim_carrier_name", AesStorageCipher.encryptData(mSubscriptionInfo.getCarrierName().toString()));
                params.put("sim_carrier_id", AesStorageCipher.encryptData(Integer.toString(mSubscriptionInfo.getCarrierId())));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            boolean simCardReported = (boolean) DomainTypePrefUtil.simCache.getFieldValue( "pref.sim_already_report_false", false);
            // pref.sim_already_report_false is checked before it is set, so only the first call
            // without a SIM reports false; later calls without a SIM return here and send nothing.
            if (simCardReported) {
                return;
            }
            DomainTypePrefUtil.simCache.putValue( "pref.sim_already_report_false", true);
        }
        CotaLog.logDebug("StatisticsUtil", "report sendSimCardStatus : " + params.toString());
        CommonUtil.saveEventToDb(mContext,"simcard_status",params);
    }

    public static void sendTimesClickDownloadBg(Context mContext) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putBaseParams(mContext, params);
        putPackageInfo(params);
        CotaLog.logDebug("StatisticsUtil", "report sendTimesClickDownloadBg : " + params.toString());
        CommonUtil.saveEventToDb(mContext,"times_click_download_bg",params);
    }

    public static void sendTimesClickNotNow(Context mContext,String clickFrom) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putBaseParams(mContext, params);
        putPackageInfo(params);
        params.put("click_from", clickFrom);
        CotaLog.logDebug("StatisticsUtil", "report sendTimesClickNotNow : " + params.toString());
        CommonUtil.saveEventToDb(mContext,"times_click_notnow",params);
    }

    public static void sendTimesClickReboot(Context mContext,String clickFrom) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putBaseParams(mContext, params);
        putPackageInfo(params);
        params.put("click_from", clickFrom);
        CotaLog.logDebug("StatisticsUtil", "report sendTimesClickReboot : " + params.toString());
        CommonUtil.saveEventToDb(mContext,"times_click_reboot",params);
    }

    public static void sendTimesClickSkip(Context mContext,String clickFrom) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putBaseParams(mContext, params);
        putPackageInfo(params);
        params.put("click_from", clickFrom);
        CotaLog.logDebug("StatisticsUtil", "report sendTimesClickSkip : " + params.toString());
        CommonUtil.saveEventToDb(mContext,"times_click_skip",params);
    }

    /**
     * Routes like the install success event: click_from is added after the enterprise check, and
     * enterprise builds send through reportToDcs.
     */
    public static void sendTimesClickUpdate(Context mContext,String clickFrom) {
        ArrayMap<String, String> params = new ArrayMap<>();
        putBaseParams(mContext, params);
        putPackageInfo(params);
        boolean isReported = putEnterpriseParams(mContext, params);
        params.put("click_from", clickFrom);
        CotaLog.logDebug("StatisticsUtil", "report sendTimesClickUpdate : " + params.toString());
        if(isReported) {
            CommonUtil.reportToDcs(mContext, "times_click_update", params);
        }else{
            CommonUtil.saveEventToDb(mContext,"times_click_update",params);
        }
    }

    /**
     * Adds only the current time in milliseconds as a decimal string; unlike putBaseParams, it
     * sets no package_type.
     */
    public static void putTimestamp(Context mContext, ArrayMap<String, String> params) {
        params.put("timestamp", System.currentTimeMillis() + "");
    }
}
