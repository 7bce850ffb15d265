/*
 * Runs one serial-number check on its own thread. It collects screen, battery and camera serial
 * numbers from the service's bundle into a JSON body, encrypts it, and posts it with headers from
 * buildRequestHeaderMap. The target is the COTA host's verifyComponent path. The server's code
 * then chooses the request's success handler, its failure handler (result -2) or an
 * unsupported-project report (-4). On every path out of run, the shared completed flag is left
 * set, either by a report or directly. SnQueryTimer's onFinish then sends no -7 report afterwards.
 */
package cota.querysn

import android.os.Bundle
import android.os.OplusUsageManager

import app.error.ErrorReporter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import app.util.CompatUtils
import app.util.StringUtils

import com.oplus.cota.CotaApplication
import com.oplus.cota.querysn.QuerySnService

import cota.CotaLog
import cota.EncrypteUtils

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import java.io.IOException
import java.util.regex.Pattern

class SnQueryThread constructor(
    private val service: QuerySnService,
    private val bundle: Bundle
) : Thread() {
    override fun run() {
        val queryInfo = with(service) {
            SerialNumberRequest(
                applicationContext, bundle,
                "${CompatUtils.getCotaHostUrl(applicationContext)}/deviceDetection/verifyComponent"
            )
        }
        with(queryInfo) {
            CotaLog.logDebug("QuerySerialNumber", "QuerySerialNumber.startQuerySn()")
            // Set before the body is built, so totalQueryTime covers building, the network call
            // and parsing.
            startTime = System.currentTimeMillis()

            CotaLog.logDebug("QuerySerialNumber", "QuerySerialNumber.buildRequest()")
            CotaLog.logDebug("QuerySerialNumber", "QuerySerialNumber.buildRequestBody()")
            var description: String
            var type: Int
            val snArray = ArrayList<SnComponent>()
            // Starts at the key count and drops by one for each key matching none of the three
            // names, so it ends equal to snArray's size. For example, keys token, pcba, screen_sn
            // and battery_sn give 4 - 2 = 2.
            var componentNum = localSnBundle.keySet().size
            for (key in localSnBundle.keySet()) {
                // Names are tested in the order screen, battery, camera, and the first match picks
                // the type. A key containing both screen and camera gets type 0.
                if (StringUtils.contains(key, "screen")) type = 0
                else if (StringUtils.contains(key, "battery")) type = 1
                else if (StringUtils.contains(key, "camera")) type = 2
                else {
                    componentNum--; continue
                }
                description = key
                // Bundle.getString returns null for a non-String value, and that null sn is still
                // added.
                val sn = (localSnBundle).getString(description).also {
                    snArray.add(SnComponent(type, it, description))
                }
                // the serial number is masked before it is logged
                CotaLog.logDebug(
                    "QuerySerialNumber", "type:$type;sn:" + (if (sn == null) null else Pattern.compile(".").matcher(sn)
                        .replaceAll("*")) + ";desc:$description"
                )
            }

            CotaLog.logDebug("QuerySerialNumber", "componentNum:$componentNum")
            // The body has the shape {componentNum, components:[{type, sn, desc}]}.
            val queryBody = JSONObject().also { it["componentNum"] = componentNum }
            val componentList = JSONArray()
            for (component in snArray) {
                val jsonOb = JSONObject()
                jsonOb["type"] = component.type
                jsonOb["sn"] = component.sn
                jsonOb["desc"] = component.desc
                componentList.add(jsonOb)
            }
            queryBody["components"] = componentList

            var request: Request? = null
            try {
                val JSON = "application/json; charset=utf-8".toMediaType()
                // The whole JSON text is encrypted as one string. A null result makes the !! below
                // throw, which is caught and leaves request null.
                val encryptedBody = EncrypteUtils.getInstance(context).encrypt(queryBody.toJSONString())
                CotaLog.logDebug("QuerySerialNumber", "encrypted QuerySnBody:$encryptedBody")
                val requestBody = encryptedBody!!.toRequestBody(JSON)
                val builder = Request.Builder()
                // 请求头中写入参数
                for ((key, value) in buildRequestHeaderMap()) {
                    builder.addHeader(key, value)
                    CotaLog.logDebug("QuerySerialNumber", key + ":" + value)
                }
                // request stays null if anything above threw, and that case is handled at the end
                // of run.
                request = builder.url(url).post(requestBody).build()
            } catch (e: Exception) {
                ErrorReporter.logException(e, " buildRequest Exception:", "QuerySerialNumber")
            }

            if (request != null) {
                var response: Response? = null
                try {
                    val client = (context.applicationContext as CotaApplication).getHttpClient()
                    if (client == null) {
                        CotaLog.logError("QuerySerialNumber", "okHttpClient is null")
                        // With no client, completed is set without notifying. This also stops the
                        // timer from later sending -7.
                        completed = true
                        return
                    }
                    // Blocks this thread until the server answers. An IOException leaves response
                    // null, which leads to the -2 report.
                    response = client.newCall(request).execute()
                } catch (e: IOException) {
                    CotaLog.logError("QuerySerialNumber", "get response exception：${e.message}")
                }
                if (response == null)
                    CotaLog.logError("QuerySerialNumber", " response is null").also { handleQueryFailedResult() }
                else {
                    val responseCode = response.code
                    CotaLog.logWarn("QuerySerialNumber", "https response code is:$responseCode")
                    // Only HTTP 200 bodies are parsed, and every other status reports -2.
                    if (responseCode == 200) {
                        CotaLog.logDebug("QuerySerialNumber", "QuerySerialNumber.acquireSnQueryResult()")
                        try {
                            val dataFromServer = response.body?.string()
                            CotaLog.logDebug("QuerySerialNumber", "dataFromServer:$dataFromServer")

                            val serverResponse = JSON.parseObject(dataFromServer)
                            // Code 0 means success, 1000 means an unsupported project (-4), and -1
                            // or any other code reports -2. A null or unparsable body throws at
                            // the !!.
                            when (serverResponse!!.getIntValue("code")) {
                                0 -> {
                                    val data = serverResponse.getJSONObject("data")
                                    // A missing data object throws here, and the catch below
                                    // handles it.
                                    handleQuerySuccessResult(
                                        QuerySuccessResult(
                                            0, serverResponse.getString("message"),
                                            EncryptedPayload(data.getString("cipher"), data.getString("iv")),
                                            serverResponse.getString("traceId")
                                        )
                                    )
                                }
                                -1 -> handleQueryFailedResult()
                                1000 -> {
                                    CotaLog.logDebug("QuerySerialNumber", "QuerySerialNumber.handleUnsupportedProjectResult()")
                                    // Reports -4 once, guarded like the other reports.
                                    if (!completed) Bundle().apply {
                                        putInt("result", -4)
                                    }.also {
                                        OplusUsageManager.getOplusUsageManager().notifySnQueryCompleted(it)
                                        completed = true
                                    }
                                }
                                else -> CotaLog.logError("QuerySerialNumber", "code invalid").also { handleQueryFailedResult() }
                            }
                        } catch (e: Exception) {
                            // Any parsing or success-handling error ends the query with completed
                            // set and no report sent.
                            completed = true
                            ErrorReporter.logException(e, "acquireSnQueryResult Exception:", "QuerySerialNumber")
                        }
                        CotaLog.logDebug("QuerySerialNumber", "totalQueryTime:" + (System.currentTimeMillis() - startTime) + "ms")
                    } else handleQueryFailedResult()
                    try {
                        // Runs for every non-null response, whatever its status code.
                        response.close()
                    } catch (e: Exception) {
                        ErrorReporter.logException(e, "response close exception:", "QuerySerialNumber")
                    }
                    CotaLog.logDebug("QuerySerialNumber", "---------- end of QuerySerialNumber ----------")
                }
            } else CotaLog.logError("QuerySerialNumber", "request is null").also {
                // Building the request failed, so the query ends without a report and the timer
                // stays silent.
                completed = true
            }
        }
    }
}
