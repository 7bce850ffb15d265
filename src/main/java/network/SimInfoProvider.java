package network;

import android.content.Context;
import android.os.Build;

import com.oplus.wrapper.os.SystemProperties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.sim.SimCardInfo;
import cota.AesStorageCipher;
import cota.CotaLog;
import cota.DomainTypePrefUtil;

/**
 * Builds the package query: the stored SIM of each slot under "simcardList" and the device
 * fields the server matches packages against.
 */
public final class SimInfoProvider {

    /**
     * Slots "0" and "1" are sent in that order, each only when something is stored for it, so the
     * list is empty without a SIM. Identifiers stored encrypted are decrypted first; decryptData
     * returns a plain value unchanged.
     */
    public static JSONObject buildQueryJson(Context context) {
        JSONObject query = new JSONObject();
        try {
            JSONArray simcardList = new JSONArray();
            HashMap<String, SimCardInfo> stored = DomainTypePrefUtil.simCache.simInfoBySlot;
            for (String slot : new String[]{"0", "1"}) {
                SimCardInfo info = stored.get(slot);
                if (info == null) {
                    continue;
                }
                JSONObject sim = new JSONObject();
                sim.put("slot", slot);
                sim.put("mcc", AesStorageCipher.decryptData(info.mcc));
                sim.put("mnc", AesStorageCipher.decryptData(info.mnc));
                sim.put("spn", info.spn == null ? "" : info.spn);
                sim.put("gid1", info.efGid1 == null ? "" : info.efGid1);
                sim.put("gid2", info.efGid2 == null ? "" : info.efGid2);
                sim.put("imsi", AesStorageCipher.decryptData(info.imsiLte));
                sim.put("cdmaImsi", AesStorageCipher.decryptData(info.imsiCdma));
                sim.put("iccid", AesStorageCipher.decryptData(info.iccId));
                if (sim.optString("mcc").isEmpty() && sim.optString("mnc").isEmpty()
                        && sim.optString("spn").isEmpty() && sim.optString("iccid").isEmpty()) {
                    continue;
                }
                simcardList.put(sim);
            }
            query.put("simcardList", simcardList);
            query.put("projectCode", SystemProperties.get("ro.boot.prjname", ""));
            query.put("model", Build.MODEL);
            query.put("otaVersion", SystemProperties.get("ro.build.version.ota", ""));
            query.put("androidVersion", "Android" + Build.VERSION.RELEASE);
            query.put("osVersion", DeviceInfo.getOsVersion(context));
        } catch (JSONException e) {
            CotaLog.logError("SimInfoProvider", "buildQueryJson failed: " + e.getMessage());
        }
        return query;
    }
}
