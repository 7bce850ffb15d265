/*
 * Holds the context, the bundle of local serial numbers and the endpoint URL for one serial-number
 * check. It builds that check's request headers and turns the server's answer into a result Bundle
 * sent through OplusUsageManager.notifySnQueryCompleted. Each report is guarded by the shared
 * completed flag and sets it afterwards. Whichever of the success, failure or timeout paths
 * reports first is the only report made. startTime is set by the caller when the query begins and
 * is read there for the total-time log.
 */
package cota.querysn

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.OplusUsageManager
import android.text.TextUtils
import android.util.ArrayMap

import com.oplus.wrapper.os.SystemProperties

import crypto.CryptoManager
import app.error.ErrorReporter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import cota.CotaLog
import cota.EncrypteUtils
import cota.CommonUtil
import network.DeviceInfo

class SerialNumberRequest(
    val context: Context, val localSnBundle: Bundle,
    val url: String
) {
    /**
     * Epoch millis when the query started; stays 0 until the caller sets it.
     */
    var startTime = 0L

    /**
     * Any exception is logged and the map is returned as filled so far, so a failure midway yields
     * partial headers instead of an error. Token and pcba are read from localSnBundle and sent
     * encrypted, the rest in plain text.
     */
    fun buildRequestHeaderMap(): ArrayMap<String, String> {
        CotaLog.logDebug("QuerySerialNumber", "QuerySerialNumber.buildRequestHeaderMap()")
        val map = ArrayMap<String, String>()
        try {
            // Falls back to an empty string when the property is absent.
            map["projectCode"] = SystemProperties.get("ro.boot.prjname", "")
            map["osVersion"] = DeviceInfo.getOsVersion(context)
            map["androidVersion"] = "Android" + Build.VERSION.RELEASE
            map["deviceId"] = CommonUtil.getGuid(context)
            map["cipherInfo"] = EncrypteUtils.getInstance(context).cipherInfo
            map["token"] = EncrypteUtils.getInstance(context).encrypt((localSnBundle).getString("token"))
            map["pcba"] = EncrypteUtils.getInstance(context).encrypt((localSnBundle).getString("pcba"))
        } catch (e: Exception) {
            ErrorReporter.logException(e, " buildRequestHeaderMap failed:", "QuerySerialNumber")
        }
        return map
    }

    /**
     * Repacks cipher and iv into JSON, decrypts that text with a pooled cipher, and reads the
     * decrypted JSON's result array. Each component's checkResult is stored under its desc as the
     * key, and result 0 is added. For example, one component with desc screen_sn and checkResult 1
     * gives {screen_sn=1, result=0}.
     */
    fun handleQuerySuccessResult(result: QuerySuccessResult) {
        CotaLog.logDebug("QuerySerialNumber", "QuerySerialNumber.handleQuerySuccessResult()")

        val encryptedPayload = JSONObject().apply {
            put("cipher", result.payload?.cipher)
            put("iv", result.payload?.iv)
        }
        EncrypteUtils.getInstance(context)
        var decrypted = encryptedPayload.toJSONString()
        if (TextUtils.isEmpty(decrypted)) {
            decrypted = ""
        } else if (!TextUtils.isEmpty("cota")) {
            // the cipher is taken from a pool and must always be handed back
            val cipher = CryptoManager.acquire()
            try {
                decrypted = cipher.decrypt(decrypted)
            } catch (e: Exception) {
                // After a failed decryption, decrypted still holds the cipher/iv JSON text, and
                // that text is what gets parsed below.
                CotaLog.logError("EncrypteUtils", "Decryption failed: " + e.message)
            } finally {
                CryptoManager.release(cipher)
            }
        } else {
            CotaLog.logDebug("EncrypteUtils", "Unable to encrypt due to lack of parameters")
        }
        val decryptedBody = JSON.parseObject(decrypted)
        // A null body or a missing result array throws here. SnQueryThread catches that, sets
        // completed and sends no report.
        val resultOb = decryptedBody!!.getJSONArray("result")
        val componentResults = ArrayList<ComponentResult>()
        for (i in 0 until resultOb!!.size) {
            val jsonOb = resultOb.getJSONObject(i)
            val jsonC = jsonOb.getJSONObject("component")
            componentResults.add(
                ComponentResult(
                    component = SnComponent(
                        type = jsonC.getIntValue("type"), sn = jsonC.getString("sn"),
                        desc = jsonC.getString("desc")
                    ),
                    checkResult = jsonOb.getIntValue("checkResult")
                )
            )
        }
        val pcba = decryptedBody.getString("pcba")
        val token = decryptedBody.getString("token")
        CotaLog.logDebug("QuerySerialNumber", "checkStatus:" + decryptedBody.getIntValue("checkStatus"))
        val resultBundle = Bundle()
        for (info in componentResults) {
            val desc = info.component?.desc
            val checkResult = info.checkResult
            CotaLog.logDebug("QuerySerialNumber", "$desc:checkResult is $checkResult")
            // Duplicate desc values overwrite the earlier entry, and a null checkResult throws.
            resultBundle.putInt(desc, checkResult!!)
        }
        resultBundle.putInt("result", 0)
        // completed is set only after the notify call returns, inside also.
        if (!completed)
            OplusUsageManager.getOplusUsageManager().notifySnQueryCompleted(resultBundle).also {
                completed = true
            }
    }

    /**
     * Reports result -2 unless something has already reported.
     */
    fun handleQueryFailedResult() {
        CotaLog.logDebug("QuerySerialNumber", "QuerySerialNumber.handleQueryFailedResult()")
        if (!completed) {
            val bundle = Bundle().apply { putInt("result", -2) }
            OplusUsageManager.getOplusUsageManager().notifySnQueryCompleted(bundle)
            completed = true
        }
    }
}
