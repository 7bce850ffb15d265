/*
 * Turns server JSON responses into CotaInfo records and keeps two static caches keyed by domain
 * type: domainInfoCache, filled from CotaOperator's domain list, and cotaInfoByType, filled by
 * parseCotaInfo. Each cache is guarded by locking on the map itself. parseCotaInfo copies root
 * fields with defaults. When the response carries a domainType, it builds a DomainInfo whose
 * modules come from moduleList or from the root fields, folds module sizes and values back into
 * the root, and stores the result under that type. The getters only read cotaInfoByType and return
 * null until a parse has stored that key.
 */
package cota;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sim.ModuleInfo;
import app.sim.ModuleParser;
import cota.download.DownloadHelper;

/**
 * 解析云端数据
 */
public final class CotaInfoUtil {
    /**
     * Keyed by domain type; each value wraps a DomainInfo from CotaOperator. The methods here only
     * add or replace entries, under a lock on this map.
     */
    public static ArrayMap<Integer, CotaInfo> domainInfoCache = new ArrayMap<>();

    /**
     * Builds a fresh CotaInfo for every domain CotaOperator returns and overwrites the cached
     * entry for that type, so a refreshed type loses anything set on its old wrapper; types absent
     * from the new list keep their old entries.
     */
    public static ArrayList<DomainInfo> loadAllDomainInfos() {
        synchronized (domainInfoCache) {
            ArrayList<DomainInfo> domainInfos = CotaOperator.getDomainInfos();
            for (DomainInfo info : domainInfos) {
                CotaInfo cotaInfo = new CotaInfo(info.domainType);
                cotaInfo.domainInfo = info;
                domainInfoCache.put(info.domainType, cotaInfo);
            }
            return domainInfos;
        }
    }

    /**
     * Lazily caches one CotaInfo per type. On a miss it scans CotaOperator's list; if no domain
     * matches, the placeholder DomainInfo made by the CotaInfo(int) constructor is kept and
     * cached, so later calls for that type return it without querying again until
     * loadAllDomainInfos replaces it.
     */
    public static CotaInfo getDomainInfo(int domainType) {
        synchronized (domainInfoCache) {
            CotaInfo cotaInfo = domainInfoCache.get(domainType);
            if (cotaInfo == null) {
                cotaInfo = new CotaInfo(domainType);
                ArrayList<DomainInfo> domainInfos = CotaOperator.getDomainInfos();
                for (DomainInfo info : domainInfos) {
                    if (info.domainType == domainType) {
                        cotaInfo.domainInfo = info;
                        break;
                    }
                }
                domainInfoCache.put(domainType, cotaInfo);
            }
            return cotaInfo;
        }
    }


    /**
     * Here filled only by parseCotaInfo, keyed by the response's domain type; the fixed-key
     * getters below read keys 0, 1 and 2.
     */
    public static ArrayMap<Integer, CotaInfo> cotaInfoByType = new ArrayMap<>();


    public static CotaInfo getCarrierInfo() {
        synchronized (cotaInfoByType) {
            // key of DownloadType.TYPE_CARRIER
            CotaInfo info = cotaInfoByType.get(0);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    public static CotaInfo getCompanyInfo() {
        synchronized (cotaInfoByType) {
            // key of DownloadType.TYPE_COMPANY
            CotaInfo info = cotaInfoByType.get(1);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    public static CotaInfo getPacInfo() {
        synchronized (cotaInfoByType) {
            // key of DownloadType.TYPE_PAC
            CotaInfo info = cotaInfoByType.get(2);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns null when no response for that type has been parsed yet, so callers must handle
     * null.
     */
    public static CotaInfo getInfoByType(int type) {
        synchronized (cotaInfoByType) {
            CotaInfo info = cotaInfoByType.get(type);
            if (info != null) {
                return info;
            }
        }
        return null;
    }


    /**
     * Runs entirely under cotaInfoByType's lock. Missing keys fall back to the defaults passed to
     * the opt calls (empty string, 0, or the explicit value), and a JSONException from getString
     * on the array entries propagates to the caller.
     */
    public static CotaInfo parseCotaInfo(JSONObject object) throws JSONException {
        synchronized (cotaInfoByType) {
            // Built with the no-argument constructor, so domainInfo stays null unless the response
            // has a domainType key.
            CotaInfo CotaInfo = new CotaInfo();
            object.optString("cardNum");
            CotaInfo.downUrl = object.optString("downUrl");
            CotaInfo.allMd5 = object.optString("allMd5");
            CotaInfo.patchMd5 = object.optString("patchMd5");
            CotaInfo.patchSize = object.optString("patchSize");
            CotaInfo.newCotaVersion = object.optString("newCotaVersion");
            CotaInfo.cotaVersionType = object.optString("cotaVersionType");
            CotaInfo.operator = object.optString("operator");
            CotaInfo.oneClickRevert = object.optInt("oneClickRevert");
            CotaInfo.upgradeString = object.optString("upgradeString");
            CotaInfo.requestTime = object.optLong("requestTime");
            CotaInfo.forceUpgrade = object.optInt("forceUpgrade");
            CotaInfo.resOrderName = object.optString("resOrderName");
            CotaInfo.userNickName = object.optString("userNickName");
            CotaInfo.isEnterprise = object.optInt("isEnterprise", 0);
            // checkCycleOffset and randomOffset below both read randomOffset, but only
            // randomOffset gets a random default; with the key absent, checkCycleOffset is 0.
            CotaInfo.checkCycleOffset = object.optLong("randomOffset");
            CotaInfo.cotaPackageName = object.optString("cotaPackageName");
            CotaInfo.cotaVersionName = object.optString("cotaVersionName");
            // clickTimes and clickTime, set further down, both come from the clickTime key with
            // default 3.
            CotaInfo.clickTimes = object.optInt("clickTime", 3);
            CotaInfo.checkCycle = object.optInt("checkCycle", 24);
            int popupCycle = object.optInt("popupCycle", 8);
            // Non-positive values are replaced as well: absent gives 8, 0 or -3 give 8, 12 stays
            // 12.
            CotaInfo.popupCycle = popupCycle <= 0 ? 8 : popupCycle;
            CotaInfo.forceDownload = object.optBoolean("forceDownload", false);
            CotaInfo.freeDownload = object.optBoolean("freeDownload", false);
            // Unlike the other download flags, this one defaults to true when absent.
            CotaInfo.refuseDownload = object.optBoolean("refuseDownload", true);
            CotaInfo.clickTime = object.optInt("clickTime", 3);
            // Only the integer 1 means silent; 0, 2 or a missing key all give false.
            CotaInfo.silentDownload = object.optInt("silentDownload", 0) == 1;
            CotaInfo.waitingForWifi = object.optInt("waitingForWifi", 0);
            // When absent, a value between -43200 and 43200 (60*60*12) is drawn from
            // CommonUtil.randomInRange, so two parses of the same response can differ.
            CotaInfo.randomOffset = object.optLong("randomOffset", CommonUtil.randomInRange(-60 * 60 * 12, 60 * 60 * 12));
            CotaInfo.channel = object.optString("channel");
            // The channel string is split by hand rather than parsed as JSON: braces and quotes
            // are stripped, pairs are split on commas and key from value on colons. For example
            // {"a":"1","b":"2"} yields a→1 and b→2, a pair like k:v:w stores only k→v, and pairs
            // without a colon are skipped.
            if (!"".equals(CotaInfo.channel)) {
                String channel = CotaInfo.channel.replaceAll("\\{", "").replaceAll("\\}", "");
                if (channel.contains(":")) {
                    String[] pairs = channel.split(",");
                    for (int i = 0; i < pairs.length; i++) {
                        if (pairs[i].contains(":")) {
                            String[] info = pairs[i].split(":");
                            CotaInfo.channelInfo.put(info[0].replaceAll("\\\"", ""), info[1].replaceAll("\\\"", ""));
                        }
                    }
                }
            }
            // clientIdInfo is read only when preConfigClientId is true; otherwise any array sent
            // is ignored and the list stays empty.
            CotaInfo.preConfigClientId = object.optBoolean("preConfigClientId");
            if (CotaInfo.preConfigClientId) {
                JSONArray clientIdInfo = object.optJSONArray("clientIdInfo");
                if (clientIdInfo != null) {
                    for (int i = 0; i < clientIdInfo.length(); i++) {
                        CotaInfo.clientIdInfo.add(clientIdInfo.getString(i));
                    }
                }
            }
            JSONArray jsonArray = object.optJSONArray("pipelineKeys");
            if (jsonArray != null) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    CotaInfo.pipelineKeys.add(jsonArray.getString(i));
                }
            }

            // Only responses with a domainType key get a DomainInfo and are cached in
            // cotaInfoByType; without it the returned CotaInfo is stored nowhere here.
            if (object.has("domainType")) {
                // A non-numeric domainType makes optInt fall back to 0, so the entry is stored
                // under type 0.
                int domainType = object.optInt("domainType", 0);
                CotaInfo.domainInfo = new DomainInfo(domainType);
                CotaInfo.domainInfo.componentType = object.optString("componentType");
                CotaInfo.domainInfo.newCotaVersion = object.optString("newCotaVersion");
                CotaInfo.domainInfo.cotaVersionName = object.optString("cotaVersionName");
                CotaInfo.domainInfo.respCotaType = object.optString("respCotaType");
                CotaInfo.domainInfo.androidVersion = object.optString("androidVersion");
                CotaInfo.domainInfo.osVersion = object.optString("osVersion");
                CotaInfo.domainInfo.rebootLoad = object.optBoolean("rebootLoad");
                // This object fills domainInfo.channelInfo, separate from the CotaInfo.channelInfo
                // map built from the channel string; a non-object value makes getJSONObject throw,
                // which is logged and leaves the map empty.
                if (object.has("channelInfo")) {
                    JSONObject channel = null;
                    try {
                        channel = object.getJSONObject("channelInfo");
                    } catch (JSONException ignore) {
                        CotaLog.logDebug("CotaInfoUtil", "array channel info is null.");
                    }
                    if (channel != null) {
                        Iterator<String> keys = channel.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = channel.optString(key);
                            CotaInfo.domainInfo.channelInfo.put(key, value);
                        }
                    }
                }

                // A module list also replaces DownloadHelper's list for this domain type.
                // parsers' lock is taken while cotaInfoByType's is held. If reading the
                // array fails, the error is logged and modules stay empty.
                if (object.has("moduleList")) {
                    try {
                        JSONArray moduleListArray = object.getJSONArray("moduleList");
                        ModuleParser moduleList = new ModuleParser(moduleListArray, domainType);
                        DownloadHelper downloadHelper = DownloadHelper.getInstance();
                        synchronized (downloadHelper.parsers) {
                            downloadHelper.parsers.put(domainType, moduleList);
                        }
                        CotaInfo.domainInfo.modules.addAll(moduleList.moduleInfos);
                    } catch (JSONException ex) {
                        CotaLog.logError("CotaInfoUtil", "parse moduleList error:" + ex);
                    }
                } else {
                    // Without moduleList, the root download fields become one synthetic module
                    // titled component, so the size sum and backfill below treat both response
                    // shapes as a module list.
                    ModuleInfo ModuleInfo = new ModuleInfo();
                    ModuleInfo.title = "component";
                    ModuleInfo.sourcePath = object.optString("componentType");
                    ModuleInfo.versionCode = CotaInfo.domainInfo.newCotaVersion;
                    ModuleInfo.versionName = CotaInfo.domainInfo.cotaVersionName;
                    ModuleInfo.downloadUrl = object.optString("downUrl");
                    // An empty patchSize or the literal string null counts as 0 bytes. Any other
                    // value must parse as a long, or NumberFormatException leaves this method,
                    // which only declares JSONException.
                    if ("null".equals(object.optString("patchSize"))
                            || TextUtils.isEmpty(object.optString("patchSize"))) {
                        ModuleInfo.sizeBytes = 0;
                    } else {
                        ModuleInfo.sizeBytes = Long.parseLong(object.optString("patchSize"));
                    }
                    ModuleInfo.imageMd5 = object.optString("allMd5");
                    ModuleInfo.checksum = object.optString("patchMd5");
                    CotaInfo.domainInfo.modules.add(ModuleInfo);
                }
                // fill root fields from the module infos
                Long totalSize = 0L;
                for (ModuleInfo info : CotaInfo.domainInfo.modules) {
                    totalSize += info.sizeBytes;
                }
                if (totalSize > 0) {
                    CotaInfo.patchSize = Long.toString(totalSize);
                }

                // With exactly one module, root fields the response left empty are backfilled from
                // it, and values already present at the root win; two or more modules leave the
                // root fields as sent.
                if (CotaInfo.domainInfo.modules.size() == 1) {
                    ModuleInfo info = CotaInfo.domainInfo.modules.get(0);
                    if (TextUtils.isEmpty(CotaInfo.downUrl)) {
                        CotaInfo.downUrl = info.downloadUrl;
                    }
                    if (TextUtils.isEmpty(CotaInfo.allMd5)) {
                        CotaInfo.allMd5 = info.imageMd5;
                    }
                    if (TextUtils.isEmpty(CotaInfo.patchMd5)) {
                        CotaInfo.patchMd5 = info.checksum;
                    }
                    if (TextUtils.isEmpty(CotaInfo.newCotaVersion)) {
                        CotaInfo.newCotaVersion = info.versionCode;
                    }
                }
                CotaLog.logDebug("CotaInfoUtil", "parseCotaInfo domian info " + CotaInfo.domainInfo);
                // Replaces any earlier entry for the same domain type, so the getters return the
                // most recent parse.
                cotaInfoByType.put(domainType, CotaInfo);
            }
            return CotaInfo;
        }
    }

    /**
     * Mutable record of one server response. String fields start as empty strings so unset values
     * print and compare as "" rather than null, while domainInfo starts null with the no-argument
     * constructor.
     */
    public final static class CotaInfo {

        public String downUrl = "";
        public String allMd5 = "";
        public String patchMd5 = "";
        public String patchSize = "";
        public String newCotaVersion = "";
        public String cotaVersionType = "";
        public String operator = "";
        public int oneClickRevert;
        public String upgradeString = "";
        public long requestTime;
        public int forceUpgrade;
        public String resOrderName = "";
        public String userNickName = "";
        public int isEnterprise;
        public long checkCycleOffset;
        public String cotaPackageName = "";
        public String cotaVersionName = "";
        public int clickTimes;
        public int checkCycle;
        public int popupCycle;
        public boolean forceDownload;
        public boolean freeDownload;
        public boolean refuseDownload;
        public int clickTime;
        public boolean silentDownload;
        public int waitingForWifi;
        public long randomOffset;
        public String channel = "";
        /**
         * Pairs parsed from the channel string by parseCotaInfo, kept apart from
         * domainInfo.channelInfo.
         */
        public HashMap<String, String> channelInfo = new HashMap<>();
        public boolean preConfigClientId;
        public ArrayList<String> clientIdInfo = new ArrayList<>();
        public ArrayList<String> pipelineKeys = new ArrayList<>();
        public DomainInfo domainInfo;

        public CotaInfo(int domain) {
            domainInfo = new DomainInfo(domain);
        }

        public CotaInfo() {

        }

        /**
         * Channel pairs are appended with no separator between entries, and a null domainInfo is
         * appended as the text null.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{cota info{");
            builder.append("url=" + downUrl + ";");
            builder.append("allMd5=" + allMd5 + ";");
            builder.append("patchMd5=" + patchMd5 + ";");
            builder.append("size=" + patchSize + ";");
            builder.append("new_version=" + newCotaVersion + ";");
            builder.append("version_type=" + cotaVersionType + ";");
            builder.append("version_operator=" + operator + ";");
            builder.append("oneclick_revert=").append(oneClickRevert).append(";");
            builder.append("upgrade_string=" + upgradeString + ";");
            builder.append("request_time=").append(requestTime).append(";");
            builder.append("force_upgrade=" + forceUpgrade + ";");
            builder.append("resorder_name=" + resOrderName + ";");
            builder.append("user_nickname=" + userNickName + ";");
            builder.append("isEnterprise=").append(isEnterprise).append(";");
            builder.append("checkCycleOffset=" + checkCycleOffset + ";");
            builder.append("cotaPackageName=" + cotaPackageName + ";");
            builder.append("cotaVersionName=" + cotaVersionName + ";");
            builder.append("clickTimes=").append(clickTimes).append(";");
            builder.append("checkCycle=" + checkCycle + ";");
            builder.append("popupCycle=" + popupCycle + ";");
            builder.append("refuseDownload=" + refuseDownload + ";");
            builder.append("clickTime=" + clickTime + ";");
            builder.append("forceDownload=" + forceDownload + ";");
            builder.append("silentDownload=" + silentDownload + ";");
            builder.append("waitingForWifi=" + waitingForWifi + ";");
            builder.append("randomOffset=" + randomOffset + ";");
            builder.append("channel=" + channel + ";");
            builder.append("{channel info{");
            for (String key : channelInfo.keySet()) {
                builder.append(key + ":" + channelInfo.get(key));
            }
            builder.append("} ");
            builder.append("preConfigClientId=" + preConfigClientId  + ";");
            builder.append("{client id info{");
            for (String clientId: clientIdInfo) {
                builder.append(clientId + ";");
            }
            builder.append("} ");

            builder.append("{pipeline key{");
            for (String pipelineKey: pipelineKeys) {
                builder.append(pipelineKey + ";");
            }
            builder.append("} ");

            builder.append("} ");

            builder.append(domainInfo);
            return builder.toString();
        }
    }
}
