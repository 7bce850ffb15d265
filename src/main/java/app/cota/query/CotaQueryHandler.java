/*
 * Runs the COTA update query: performQuery posts the encrypted device and SIM JSON, checks each
 * returned entry's signature, routes entries by body code and domain type, and turns the outcome
 * into an int result. Entries of domain type 2 go to the image download paths
 * (downloadPacImagesSilently, downloadAppIcons). Other entries pass through notifyClientId,
 * switchCarrierChannel and saveQueryResult. saveQueryResult fills md5Changed, which
 * handleQueryResults reads together with CotaInfoUtil.cotaInfoByType to reset counters and start a
 * download, guide or update dialog, so it runs only after every entry is saved. Most state lives
 * in per-domain prefs, secure settings and the CotaValueController singleton.
 */
package app.cota.query;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.operator.OplusOperatorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;

import app.push.PushUtils;
import app.sim.DownloadType;
import app.sim.ModuleInfo;
import app.sim.TriggerSource;
import app.util.CompatUtils;

import com.oplus.cota.CotaApplication;
import com.oplus.cota.main.activity.GuideActivity;
import com.oplus.cota.main.receiver.BootReceiver;
import com.oplus.cota.main.service.CotaService;
import com.oplus.wrapper.os.SystemProperties;

import cota.AesStorageCipher;
import cota.CommonUtil;
import cota.CotaInfoUtil;
import cota.CotaInfoUtil.CotaInfo;
import cota.CotaLog;
import cota.CotaOperator;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.DomainTypePrefUtil.PrefHelper.DomainPrefs;
import cota.EncrypteUtils;
import cota.StatisticsReporter;

import cota.download.AllIconsDownloadListener;
import cota.download.DownloadAction;
import cota.download.DownloadHelper;
import cota.download.IconResultHandler;
import cota.download.PartialIconsDownloadListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.StringBuilders;
import network.RequestHeaders;
import network.SimInfoProvider;
import app.error.ErrorReporter;
import settings.BootFlagProvider;
import settings.SettingsHelper;

/**
 * This class only ever puts into md5Changed, so a type saved by an earlier performQuery on the
 * same instance keeps its flag until that type is saved again.
 */
public final class CotaQueryHandler {
    /**
     * Used for content resolver reads and writes, service starts and activity starts; methods that
     * also take a Context use that parameter for the network type check and the download helper
     * calls.
     */
    public final Context context;
    /**
     * Keyed by domain type. handleQueryResults acts only on the types saveQueryResult has saved in
     * this query; a type restored at start but absent from this answer is skipped.
     */
    public ArrayMap<Integer, Boolean> md5Changed = new ArrayMap();

    public CotaQueryHandler(Context context) {
        this.context = context;
    }

    /**
     * Starts the app icon download only for a PAC domain type outside force update, and does
     * nothing otherwise. performQuery calls it for a non-silent domain-type-2 entry after storing
     * that entry's JSON under the PAC prefs.
     */
    public final void downloadAppIcons(Context context) {
        if (CommonUtil.isPacDomainType() && !CommonUtil.isForceUpdate()) {
            DownloadHelper instance = DownloadHelper.getInstance();
            // Cellular use is allowed for app icons before the downloads start, so the flag is in
            // place when startImageDownloads runs.
            instance.setDomainAllowDownloadWithCellular(true, DownloadType.TYPE_APP_ICON.code);
            DownloadHelper helper = DownloadHelper.getInstance();
            // Three download handlers are passed, keyed 0, 1 and 2; the IconResultHandler gets
            // this method's context argument and a second argument of 0.
            SparseArray<DownloadAction> actionMap = new SparseArray<>();
            actionMap.put(0, new AllIconsDownloadListener());
            actionMap.put(1, new PartialIconsDownloadListener());
            actionMap.put(2, new IconResultHandler(context, 0));
            helper.startImageDownloads(context, DownloadType.TYPE_APP_ICON.code, actionMap);
        }
    }

    /**
     * Silent PAC image download, allowed only while the setup-complete setting reads 0. When the
     * network type or the battery blocks it, a PAC domain type gets a cancel report for each
     * module through cancelPacDownloads, and other domain types just return.
     */
    public final void downloadPacImagesSilently(Context context, int domainType) {
        CotaLog.logDebug("QueryVersion", "downloadPacImagesSilently, domainType=" + domainType);
        try {
            // Settings.Secure.getInt throws SettingNotFoundException when the key is absent, which
            // the catch below logs; any non-zero value returns without downloading.
            if (Settings.Secure.getInt(this.context.getContentResolver(), CommonUtil.getUserSetupCompleteKey()) == 0) {
                boolean onMobile = true;
                // Only a network type of exactly 1 lets the download go on; any other value takes
                // the cancel path with cancel type 0.
                if (1 != CommonUtil.getNetworkType(context)) {
                    onMobile = false;
                }
                if (!onMobile) {
                    if (domainType == DownloadType.TYPE_PAC.code) {
                        cancelPacDownloads(0);
                        return;
                    }
                    return;
                } else if (CommonUtil.isBatteryLow(this.context)) {
                    CotaLog.logDebug("QueryVersion", "low battery, cancel silent download.");
                    if (domainType == DownloadType.TYPE_PAC.code) {
                        cancelPacDownloads(7);
                        return;
                    }
                    return;
                } else {
                    CotaLog.logWarn("QueryVersion", "---------------oobe stage.");
                    // Unlike downloadAppIcons, no handler map is passed here and no cellular
                    // permission is set.
                    DownloadHelper.getInstance().startImageDownloads(context, domainType, (SparseArray<DownloadAction>) null);
                    return;
                }
            } else {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            CotaLog.logError("QueryVersion", "can not find user_setup_completed");
        }
    }

    /**
     * Records the answer for one non-PAC domain and ignores PAC entries. It sets md5Changed for
     * the type, then stores the md5, the type and the raw entry JSON in that type's prefs. A
     * company type also marks a pending company; a carrier type also stores the query and hint
     * cycles, the cycle offset and the maximum cancel count.
     */
    public final void saveQueryResult(CotaInfo cotaInfo, String queryResultStr) {
        int domainType = cotaInfo.domainInfo.domainType;
        if (domainType != DownloadType.TYPE_PAC.code) {
            DownloadType domainDownloadType = DownloadType.Companion.fromValue(domainType);
            DomainPrefs prefEditor = DomainTypePrefUtil.domainPrefValueMap.get(domainDownloadType);
            // The comparison has to come before the putValue below overwrites the stored md5.
            // Example: stored "a1" and new "a1" gives false, while new "b2" gives true. If
            // getValue returns null for a missing key, equals yields false and the type counts as
            // changed.
            if (cotaInfo.patchMd5.equals((String) prefEditor.getValue("pref.query_result_zip_md5"))) {
                this.md5Changed.put(Integer.valueOf(domainType), false);
            } else {
                this.md5Changed.put(Integer.valueOf(domainType), true);
            }
            prefEditor.putValue("pref.query_result_zip_md5", cotaInfo.patchMd5);
            prefEditor.putValue("pref.query_result_domain_type", cotaInfo.domainInfo.domainType);
            prefEditor.putValue("pref.query_result_json_data", queryResultStr);
            // With several entries in one answer, currentType ends as the type of the last non-PAC
            // entry saved.
            CotaValueController.getInstance().currentType = domainDownloadType;
            if (domainType == DownloadType.TYPE_COMPANY.code) {
                CommonUtil.setHasPendingCompany(true);
                // An orderId is stored only when present and non-empty; an empty one leaves any
                // earlier stored orderId in place.
                if (!TextUtils.isEmpty((String) cotaInfo.domainInfo.channelInfo.get("orderId"))) {
                    prefEditor.putValue("pref.company_orderId", cotaInfo.domainInfo.channelInfo.get("orderId"));
                    return;
                }
                return;
            }
            if (domainType == DownloadType.TYPE_CARRIER.code) {
                prefEditor.putValue("pref.query_result_query_cycle", cotaInfo.checkCycle);
                prefEditor.putValue("pref.query_result_hint_cycle", cotaInfo.popupCycle);
                prefEditor.putValue("pref.query_result_query_cycle_offset", cotaInfo.checkCycleOffset);
                prefEditor.putValue("pref.query_result_max_cancel_times", cotaInfo.clickTimes);
            }
        }
    }

    /**
     * Sends the client id list to the operator manager at most once per settings store: only when
     * the entry asks for preconfiguration and the flag is not yet "true".
     */
    public final void notifyClientId(CotaInfo cotaInfo) {
        if (cotaInfo.preConfigClientId && !"true".equals(SettingsHelper.SettingsStore.getString(this.context.getContentResolver(), "pref.already_notify_client_id"))) {
            // The flag is written before handleCotaCmd, so a failing call is not retried by later
            // queries.
            SettingsHelper.SettingsStore.putString(this.context.getContentResolver(), "pref.already_notify_client_id", "true");
            ArrayList<String> clientIdList = cotaInfo.clientIdInfo;
            Bundle bundle = new Bundle();
            bundle.putString("action", "updateClientID");
            bundle.putStringArrayList("clientIdList", clientIdList);
            try {
                // Any exception from the operator manager is only printed, and the query flow
                // continues.
                OplusOperatorManager.getInstance().handleCotaCmd(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a carrier entry with a non-empty channel, stores the channel as pref.client_id and sends
     * the channel info and pipeline keys to the operator manager. performQuery calls it for body
     * code 100 and for every entry not of domain type 2; other domain types pass through without
     * effect.
     */
    public final void switchCarrierChannel(CotaInfo cotaInfo) {
        if (!TextUtils.isEmpty(cotaInfo.channel) && cotaInfo.domainInfo != null) {
            int domain = cotaInfo.domainInfo.domainType;
            if (domain == DownloadType.TYPE_CARRIER.code) {
                SettingsHelper.SettingsStore.putString(this.context.getContentResolver(), "pref.client_id", cotaInfo.channel);
                if (!"".equals(cotaInfo.channel)) {
                    HashMap channelInfo = cotaInfo.channelInfo;
                    ArrayList<String> pipelineKeys = cotaInfo.pipelineKeys;
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "switchCarrierChannel");
                    // Each channelInfo entry becomes a string extra under its own key, and every
                    // value is cast to String. "action" is set before the loop and pipelineKeys
                    // after it, so a channelInfo key "action" replaces the action, while one named
                    // "pipelineKeys" is replaced by the list.
                    for (Map.Entry entry : (Set<Map.Entry>) channelInfo.entrySet()) {
                        bundle.putString((String) entry.getKey(), (String) entry.getValue());
                    }
                    bundle.putStringArrayList("pipelineKeys", pipelineKeys);
                    CotaLog.logDebug("OplusOperatorInterface", "switchCarrierChannel: " + channelInfo);
                    try {
                        OplusOperatorManager.getInstance().handleCotaCmd(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reports a cancelled install event for each module the PAC parser loads, passing cancelType
     * through; with no modules nothing is sent. downloadPacImagesSilently passes 0 after the
     * network check fails and 7 on low battery.
     */
    public final void cancelPacDownloads(int cancelType) {
        DownloadHelper instance = DownloadHelper.getInstance();
        ArrayList<ModuleInfo> moduleInfoList = (ArrayList) instance.getParser(DownloadType.TYPE_PAC.code).loadModules(this.context);
        if (!moduleInfoList.isEmpty()) {
            for (int i = 0; i < moduleInfoList.size(); i++) {
                ModuleInfo moduleInfo = moduleInfoList.get(i);
                StatisticsReporter.sendInstallApkEvent(this.context, 0, 0, moduleInfo.packageName, "", 0L, cancelType);
            }
        }
    }

    /**
     * Acts on the saved types after performQuery has stored every entry. For each non-PAC type in
     * md5Changed it updates the counters, then chooses between a POM skip, a background download,
     * the guide screen and the update dialog. It returns -3 as soon as a company clear dialog is
     * shown, which leaves the remaining types unprocessed, and null after all types otherwise.
     */
    public final Integer handleQueryResults() throws Settings.SettingNotFoundException {
        ArrayMap<Integer, CotaInfo> cotaInfoMap = CotaInfoUtil.cotaInfoByType;
        boolean concurrentUpdateUseCarrierChannelFlow = cotaInfoMap.containsKey(DownloadType.TYPE_CARRIER.code);
        // True only when both a carrier and a company entry are present; it later keeps key 0 out
        // of the common flow.
        boolean carrierAndCompanyUpdate = concurrentUpdateUseCarrierChannelFlow && cotaInfoMap.containsKey(DownloadType.TYPE_COMPANY.code);
        Iterator<Integer> it = cotaInfoMap.keySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            Integer domainTypeKey = it.next();
            // PAC types are skipped here, and so is a type missing from md5Changed, since
            // saveQueryResult did not save it.
            if (domainTypeKey == DownloadType.TYPE_PAC.code || !this.md5Changed.containsKey(domainTypeKey)) {
                continue;
            } else {
                DownloadType type = DownloadType.Companion.fromValue(domainTypeKey);
                CotaInfo cotaInfo = cotaInfoMap.get(domainTypeKey);
                boolean md5Diff = this.md5Changed.get(domainTypeKey).booleanValue();
                // A new md5 restarts the cycle: the cancel and prompt counters and the downloaded
                // size go back to 0, the new-version flag is set and a pending resume alarm is
                // cancelled. An unchanged md5 only clears the new-version flag.
                if (md5Diff) {
                    CommonUtil.isPomSkipCleared(this.context);
                    DomainTypePrefUtil.domainPrefValueMap.get(type).putValue("pref.cancel_update_times", 0);
                    DomainTypePrefUtil.domainPrefValueMap.get(type).putValue("pref.prompt_update_times", 0);
                    DomainTypePrefUtil.domainPrefValueMap.get(type).putValue("pref.cota_has_new_ver", 1);
                    DomainTypePrefUtil.domainPrefValueMap.get(type).putValue("pref.downloaded_size", 0L);
                    DownloadHelper.getInstance().cancelResumeAlarm(this.context);
                } else {
                    DomainTypePrefUtil.domainPrefValueMap.get(type).putValue("pref.cota_has_new_ver", 0);
                }
                // POM detection splits on "_" and needs more than five parts, with the
                // second-to-last equal to "P" or "POM". Example: "A_B_C_D_POM_E" has six parts and
                // part 4 is "POM", so it counts; "A_POM_B" has three parts and does not. An empty
                // name is never POM.
                String version = cotaInfo.cotaVersionName;
                boolean isPomOTA = false;
                if (!TextUtils.isEmpty(version)) {
                    String[] versionInfos = version.split("_");
                    int len = versionInfos.length;
                    if (len > 5 && (versionInfos[len - 2].equals("P") || versionInfos[len - 2].equals("POM"))) {
                        isPomOTA = true;
                    }
                }
                // A POM update the user has skipped clears cota_has_update and the pending flag;
                // every other case goes on to the cancel limit check.
                if (!isPomOTA || !CommonUtil.isPomSkipped(this.context)) {
                    int updateTimes = ((Integer) DomainTypePrefUtil.domainPrefValueMap.get(type).getValueIfPresent("pref.cancel_update_times", 0)).intValue();
                    // A changed md5 always passes, since its counter was just reset to 0. An
                    // unchanged one passes only while the cancel count is below getCancelLimit:
                    // with a limit of 3, two cancels pass and three do not.
                    if (md5Diff || updateTimes < CommonUtil.getCancelLimit()) {
                        SettingsHelper.SettingsStore.putInt(this.context.getContentResolver(), "cota_has_update", 1);
                        CotaValueController controller = CotaValueController.getInstance();
                        boolean guideEntered = controller.isGuideEnter;
                        controller = CotaValueController.getInstance();
                        boolean downEntered = controller.isDownEnter;
                        // When isGuideEnter or isDownEnter is set, cota_has_update has already
                        // been written but no action starts, and the loop moves to the next type.
                        if (guideEntered || downEntered) {
                            continue;
                        }
                        // Under force update, a PAC domain type starts the download service only
                        // during setup (setting 0) and on Wi-Fi, and logs in every other case; any
                        // other type starts the service at once. getInt here can throw
                        // SettingNotFoundException out to performQuery.
                        if (CommonUtil.isForceUpdate()) {
                            CotaLog.logWarn("QueryVersion", "---------------background flow.");
                            if (CommonUtil.isPacDomainType()) {
                                CotaLog.logWarn("QueryVersion", "---------------3rd img.");
                                if (Settings.Secure.getInt(this.context.getContentResolver(), CommonUtil.getUserSetupCompleteKey()) == 0) {
                                    CotaLog.logWarn("QueryVersion", "---------------oobe stage.");
                                    if (CommonUtil.isWifiNetwork(this.context)) {
                                        CotaLog.logWarn("QueryVersion", "---------------wifi environment, download.");
                                        Intent intent = new Intent(this.context, CotaService.class);
                                        intent.setAction("com.oplus.cota.COTA_START_DOWNLOAD");
                                        this.context.startService(intent);
                                    } else {
                                        CotaLog.logWarn("QueryVersion", "---------------no wifi environment, cancel.");
                                    }
                                } else {
                                    CotaLog.logWarn("QueryVersion", "---------------after oobe, can not update.");
                                }
                            } else {
                                CotaLog.logWarn("QueryVersion", "---------------other img.");
                                Intent downloadIntent = new Intent(this.context, CotaService.class);
                                downloadIntent.setAction("com.oplus.cota.COTA_START_DOWNLOAD");
                                this.context.startService(downloadIntent);
                            }
                        } else {
                            // The pending flag is set before the carrier check below, so it stays
                            // set even when the carrier entry is skipped.
                            CommonUtil.setHasPendingCota(true);
                            // When carrier and company are both present, key 0 is skipped, and
                            // only the other types reach the dialog or the guide.
                            if (!carrierAndCompanyUpdate || domainTypeKey.intValue() != 0) {
                                CotaLog.logWarn("QueryVersion", "---------------common flow.");
                                // When oneClickRevert is 1 and isCompanyImageVerified returns 1,
                                // the clear dialog replaces any update prompt and the method
                                // returns -3.
                                if (cotaInfo.oneClickRevert != 1 || CotaOperator.isCompanyImageVerified() != 1) {
                                    // After setup, a forceUpgrade of 1 opens GuideActivity.
                                    // Otherwise the update dialog is requested through
                                    // CotaService, unless isSwitching is set.
                                    if (!CommonUtil.isUserSetupComplete(this.context) || cotaInfo.forceUpgrade != 1) {
                                        CotaValueController switchController = CotaValueController.getInstance();
                                        boolean switching = switchController.isSwitching;
                                        if (!switching) {
                                            Intent dialogIntent = new Intent(this.context, CotaService.class);
                                            dialogIntent.setAction("com.oplus.cota.COTA_SHOW_UPDATE_DIALOG");
                                            this.context.startService(dialogIntent);
                                        }
                                    } else {
                                        Intent guideIntent = new Intent();
                                        guideIntent.setClass(this.context, GuideActivity.class);
                                        guideIntent.putExtra("fromCompany", true);
                                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a
                                        // context that is not an Activity;
                                        // FLAG_ACTIVITY_CLEAR_TASK clears the target task before
                                        // the guide is shown.
                                        guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        this.context.startActivity(guideIntent);
                                    }
                                } else {
                                    CommonUtil.showCompanyClearDialogIfMounted(this.context);
                                    return -3;
                                }
                            } else {
                                CotaLog.logDebug("QueryVersion", "carrir company both exist, carrier return");
                            }
                        }
                    } else {
                        CotaLog.logWarn("QueryVersion", "---------------user have abandon to download.");
                    }
                } else {
                    CotaLog.logWarn("QueryVersion", "---------------user has skipped to download POM.");
                    SettingsHelper.SettingsStore.putInt(this.context.getContentResolver(), "cota_has_update", 0);
                    CommonUtil.setHasPendingCota(false);
                }
            }
        }
    }

    /**
     * Builds and sends the query, handles the reply and returns an int. It returns -1 when no
     * response arrives, the body code is -1 or the HTTP code is unlisted, -2 when an entry fails
     * its signature check, -3 when a clear dialog is shown, and 1 for the listed HTTP error codes.
     * It returns 0 otherwise, including a reply whose parsing throws.
     */
    public final int performQuery() {
        String encryptbody;
        String logTag;
        String logMsg;
        Context appContext = this.context;
        String encryptUrlName = CompatUtils.getCotaCheckPackageUrl(appContext);
        JSONObject queryJsonObject = SimInfoProvider.buildQueryJson(appContext);
        Request request = null;
        try {
            // Parsing the string makes an independent copy, so encrypting the spn values for the
            // log leaves the sent queryJsonObject unchanged.
            JSONObject printJson = new JSONObject(queryJsonObject.toString());
            JSONArray array = printJson.getJSONArray("simcardList");
            JSONObject simFirst = array.getJSONObject(0);
            String spn1 = simFirst.optString("spn");
            if (!TextUtils.isEmpty(spn1)) {
                simFirst.put("spn", AesStorageCipher.encryptData(spn1));
            }
            // If simcardList has fewer than two entries, getJSONObject throws and this log-only
            // block ends in the catch; the request below is still built from the unchanged JSON.
            JSONObject simSecond = array.getJSONObject(1);
            String spn2 = simSecond.optString("spn");
            if (!TextUtils.isEmpty(spn2)) {
                simSecond.put("spn", AesStorageCipher.encryptData(spn2));
            }
            printJson.toString();
            CompatUtils.getCotaCheckPackageUrl(appContext);
            String encryptedUrl = AesStorageCipher.encryptData(CompatUtils.getCotaCheckPackageUrl(appContext));
            logTag = "RequestBuilder";
            logMsg = "buildQueryUpdateRq encryptUrlName =" + encryptedUrl;
            CotaLog.logDebug(logTag, logMsg);
            logMsg = "buildQueryUpdateRq otaver=" + AesStorageCipher.encryptData(SystemProperties.get("ro.build.version.ota", ""));
            CotaLog.logDebug(logTag, logMsg);
        } catch (Exception e) {
            ErrorReporter.logException(e, StringBuilders.of("buildQueryUpdateRq bodyLog exception."), "RequestBuilder");
        }
        try {
            // The whole query JSON is encrypted into one string and sent as the JSON-typed body.
            // Any failure in this block leaves request null, so no call is made and the result
            // stays -1.
            MediaType json = MediaType.parse("application/json; charset=utf-8");
            encryptbody = EncrypteUtils.getInstance(appContext).encrypt(queryJsonObject.toString());
            logMsg = "buildQueryUpdateRq encryptbody=" + encryptbody;
            logTag = "RequestBuilder";
            CotaLog.logDebug(logTag, logMsg);
            RequestBody body = RequestBody.create(json, encryptbody);
            Request.Builder builder = new Request.Builder();
            HashMap<String, String> headers = RequestHeaders.getHeaders(appContext);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            // The plain URL read at the start is used; the encrypted form exists only for the log.
            request = builder.url(encryptUrlName).post(body).build();
        } catch (Exception e) {
            ErrorReporter.logException(e, StringBuilders.of("buildQueryUpdateRq "), "RequestBuilder");
        }

        Response response = null;
        if (request != null) {
            try {
                StatisticsReporter.sendPkgQueryEvent(this.context);
                // The client comes from the application object; a null client is logged and
                // treated like a missing response.
                OkHttpClient okHttpClient = ((CotaApplication) this.context.getApplicationContext()).getHttpClient();
                if (okHttpClient != null) {
                    // execute() is synchronous and blocks the calling thread until the reply
                    // arrives or an IOException is thrown; an IO failure leaves response null.
                    response = okHttpClient.newCall(request).execute();
                } else {
                    CotaLog.logError("QueryVersion", "getQueryResult.OkHttpClient is null");
                }
            } catch (IOException e) {
                CotaLog.logError("QueryVersion", "getQueryResult IOException");
            } catch (Exception e) {
                ErrorReporter.logException(e, StringBuilders.of("getQueryResult Exception:"), "QueryVersion");
            }
        }

        // This -1 stays for a null response, an unlisted HTTP code or a body code of -1.
        int result = -1;
        if (response == null) {
            StatisticsReporter.sendPkgQueryInvalidEvent(this.context, "response == null");
            CotaLog.logWarn("QueryVersion", " response is null");
        } else {
            int responseCode = response.code();
            logMsg = " responseCode is " + responseCode;
            CotaLog.logWarn("QueryVersion", logMsg);
            // For HTTP 200 the labelled blocks decide the result: break handled keeps the value
            // already set (-1, -2, or -3 from a clear dialog), while break parsed and normal
            // completion set 0. The boot receiver and push steps after the blocks run on every
            // 200.
            if (responseCode == 200) {
                String queryResultStr = null;
                // "handled" skips the success result, "parsed" only skips the result log
                handled:
                {
                    parsed:
                    {
                        try {
                            // The body is read once; queryResultStr keeps it for the final log and
                            // stays null if reading throws.
                            queryResultStr = response.body().string();
                            JSONObject responseJson = new JSONObject(queryResultStr);
                            int bodyCode = responseJson.optInt("code");
                            String responseMsg = responseJson.optString("msg", "");
                            if (!TextUtils.isEmpty(responseMsg)) {
                                logMsg = "the msg is " + responseMsg;
                                CotaLog.logDebug("QueryVersion", logMsg);
                            }
                            if (bodyCode == -1) {
                                CotaLog.logDebug("QueryVersion", "code is -1, no package.");
                                break handled;
                            }
                            JSONArray cotaArray = responseJson.getJSONArray("data");
                            logMsg = "data=" + cotaArray.toString();
                            CotaLog.logDebug("QueryVersion", logMsg);
                            boolean invalid = false;
                            // Every entry is signature-checked before any is processed, so one bad
                            // entry rejects the whole answer with -2 and nothing is saved. Items
                            // that are not objects are skipped in both loops.
                            for (int i = 0; i < cotaArray.length(); i++) {
                                JSONObject info;
                                try {
                                    info = cotaArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    CotaLog.logDebug("QueryVersion", "array item is null.");
                                    continue;
                                }
                                String cotaPackageName = info.optString("cotaPackageName");
                                // Only entries whose package name is neither empty nor the literal
                                // "null" are verified; entries without one pass unchecked.
                                if (!TextUtils.isEmpty(cotaPackageName) && !cotaPackageName.equals("null") && !EncrypteUtils.getInstance(this.context).verifySignature(info.toString())) {
                                    invalid = true;
                                    CotaLog.logDebug("QueryVersion", "Illegal data source.");
                                    break;
                                }
                            }
                            if (invalid) {
                                result = -2;
                                break handled;
                            }
                            for (int j = 0; j < cotaArray.length(); j++) {
                                JSONObject singleCotaJson;
                                try {
                                    singleCotaJson = cotaArray.getJSONObject(j);
                                    CotaLog.logDebug("QueryVersion", singleCotaJson.toString());
                                } catch (JSONException e) {
                                    CotaLog.logDebug("QueryVersion", "array item is null.");
                                    continue;
                                }
                                // With body code 0, an entry lacking domainType is logged and
                                // skipped; with any other code it goes on.
                                if (singleCotaJson.isNull("domainType") && bodyCode == 0) {
                                    CotaLog.logError("QueryVersion", "domainType is null, ignore it");
                                } else if (bodyCode == 200) {
                                    CommonUtil.showCompanyClearDialogIfMounted(this.context);
                                    result = -3;
                                    break handled;
                                } else {
                                    CotaInfo cotaInfo = CotaInfoUtil.parseCotaInfo(singleCotaJson);
                                    logMsg = " parse cota info " + cotaInfo;
                                    CotaLog.logDebug("QueryVersion", logMsg);
                                    // Body code 100 only switches the carrier channel for the
                                    // first parsed entry, then leaves through break parsed. No
                                    // entry is saved, handleQueryResults does not run, the result
                                    // log is skipped and the result becomes 0.
                                    if (bodyCode == 100) {
                                        switchCarrierChannel(cotaInfo);
                                        break parsed;
                                    }
                                    if (cotaInfo.domainInfo != null) {
                                        int domainType = cotaInfo.domainInfo.domainType;
                                        DownloadType downloadType = DownloadType.TYPE_PAC;
                                        // Domain type 2 is stored under the PAC prefs and goes to
                                        // the image download paths; any other type goes through
                                        // client id, channel and save. An entry whose domainInfo
                                        // is null is skipped.
                                        if (domainType == 2) {
                                            // Once isQuerySuccess returns true, domain-type-2
                                            // entries are skipped, and nothing is stored or
                                            // downloaded for them.
                                            if (CommonUtil.isQuerySuccess()) {
                                                CotaLog.logDebug("QueryVersion", "already query success, do not process again.");
                                                continue;
                                            } else {
                                                SettingsHelper.SettingsStore.putInt(this.context.getContentResolver(), "cota_has_update", 1);
                                                DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue("pref.query_result_domain_type", cotaInfo.domainInfo.domainType);
                                                DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue("pref.query_result_silent_download", cotaInfo.silentDownload);
                                                // A silent entry triggers downloadPacImagesSilently
                                                // without storing its JSON; a non-silent one stores
                                                // the JSON before downloadAppIcons.
                                                if (cotaInfo.silentDownload) {
                                                    downloadPacImagesSilently(this.context, cotaInfo.domainInfo.domainType);
                                                } else {
                                                    DomainTypePrefUtil.domainPrefValueMap.get(downloadType).putValue("pref.query_result_json_data", singleCotaJson.toString());
                                                    downloadAppIcons(this.context);
                                                }
                                            }
                                        } else {
                                            // 1. 配置id
                                            notifyClientId(cotaInfo);

                                            // 2. 切换渠道
                                            switchCarrierChannel(cotaInfo);

                                            // 3. 保存cotaInfo
                                            saveQueryResult(cotaInfo, singleCotaJson.toString());
                                            // The event map is filled with base params and package
                                            // info and is only logged here.
                                            Context reportContext = this.context;
                                            ArrayMap eventMap = new ArrayMap<>();
                                            StatisticsReporter.putBaseParams(reportContext, eventMap);
                                            StatisticsReporter.putPackageInfo(eventMap);
                                            CotaLog.logDebug("StatisticsUtil", "report sendPkgQuerySuccessEvent : " + eventMap.toString());
                                        }
                                    }
                                }
                            }
                            // Runs once after every entry is saved, so a carrier entry followed by
                            // a company entry is handled as both present.
                            Integer opResult = handleQueryResults();
                            // handleQueryResults returns either null or -3, so only the
                            // clear-dialog case skips result 0.
                            if (opResult != null) {
                                result = opResult.intValue();
                                break handled;
                            }
                        } catch (Exception e) {
                            // Any exception, including a JSON error in the body or
                            // SettingNotFoundException from handleQueryResults, is logged and
                            // reported. Entries saved before it stay saved, and the flow falls
                            // through to the result log and result 0.
                            logMsg = StringBuilders.of("parseAndSaveUrl Exception:").append(e.getMessage()).toString();
                            CotaLog.logError("QueryVersion", logMsg);
                            e.printStackTrace();
                            StatisticsReporter.sendPkgQueryInvalidEvent(this.context, e.getMessage());
                        }
                        logMsg = "QueryResultStr =" + queryResultStr;
                        CotaLog.logInfo("QueryVersion", logMsg);
                    }
                    result = 0;
                }
                // Runs only while isQuerySuccess is false, and is checked before pref.query_sucess
                // is written below.
                if (!CommonUtil.isQuerySuccess()) {
                    PackageManager pm = this.context.getPackageManager();
                    ComponentName receiver = new ComponentName(this.context, BootReceiver.class);
                    boolean disableFlagSet = false;
                    // The disable flag counts as set when the provider returns at least one row
                    // for this key; the cursor is closed whether or not it had rows.
                    Cursor cursor = BootFlagProvider.query(this.context.getContentResolver(), "com.oplus.cota.disable_bootreceiver");
                    if (cursor != null && cursor.getCount() > 0) {
                        disableFlagSet = true;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // BootReceiver is disabled and its boot alarm cancelled only when the flag is
                    // set, the receiver is not already disabled, isCompanyImageVerified is not 1
                    // and no company update is pending. DONT_KILL_APP keeps the app process
                    // running through the component change.
                    if (disableFlagSet && pm.getComponentEnabledSetting(receiver) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && CotaOperator.isCompanyImageVerified() != 1 && !CommonUtil.hasPendingCompany()) {
                        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        CommonUtil.cancelAlarm(this.context, "BootReceiver", TriggerSource.BOOT.ordinal());
                    }
                }

                CotaValueController cc = CotaValueController.getInstance();
                // isChecked limits push registration to once per controller instance, and it
                // happens only when a company update is pending.
                if (!cc.isChecked && CommonUtil.hasPendingCompany()) {
                    PushUtils.registerPush(this.context.getApplicationContext());
                    cc.isChecked = true;
                }
                // Written on every 200 response, including -1, -2 and -3 results and replies that
                // failed to parse.
                DomainTypePrefUtil.simCache.putValue("pref.query_sucess", true);
            } else if (responseCode == 204 || responseCode == 304 || responseCode == 403 || responseCode == 404 || responseCode == 500 || responseCode == 501 || responseCode == 502 || responseCode == 503 || responseCode == 504) {
                result = 1;
            }
            // Each non-zero result from a received reply sends an invalid-query event carrying the
            // HTTP code.
            if (result != 0) {
                StatisticsReporter.sendPkgQueryInvalidEvent(this.context, Integer.toString(responseCode));
            }
            try {
                // Every received response is closed, and a failing close still returns the
                // computed result.
                response.close();
                return result;
            } catch (Exception e) {
                ErrorReporter.logException(e, StringBuilders.of("getQueryResult response close exception:"), "QueryVersion");
                return result;
            }
        }
        return result;
    }
}
