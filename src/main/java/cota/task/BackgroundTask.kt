/*
 * Runs one of several deferred jobs, chosen by a type code fixed at construction. The target and
 * argument are cast to whatever that job needs. The three-argument constructor takes the code from
 * the caller, while the two-argument one always sets 5 for the push registration path. A target or
 * argument of the wrong type for the code throws ClassCastException only when run, not when the
 * task is built.
 */
package cota.task

import cert.CertificateStore
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.reddot.COUIHintRedDot
import com.garberex.appcompat.reddot.COUIRedDotFrameLayout
import com.oplus.cota.CotaApplication
import com.oplus.cota.main.service.CotaService
import app.util.CompatUtils
import cota.CotaLog
import cota.NotificationHelper
import crypto.CryptoLogger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.closeQuietly
import widget.PageItem
import widget.PageScrollTask
import widget.PagerWidget
import push.PushBodyFactory
import java.security.KeyStoreException
import java.util.HashSet

internal class BackgroundTask : Runnable {
    // 0 stores a downloaded certificate record, 1 updates a certificate set,
    // 2 updates the current pager item, 3 adds a red dot hint,
    // 4 shows a delayed notification, any other value registers the push id
    private val _taskType: Int
    private var target: Any? = null
    private var argument: Any? = null

    constructor(target: Any?, argument: Any?, taskType: Int) {
        this.target = target
        this.argument = argument
        _taskType = taskType
    }

    constructor(registerId: String, status: String) {
        _taskType = 5
        // The values are swapped: registerId goes into argument and status into target, and the
        // else branch reads them back the same way.
        this.argument = registerId
        this.target = status
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override fun run() {
        when (_taskType) {
            0 -> {
                val task = target as CertificateDownloadTask
                val alias = argument as String
                try {
                    val set = HashSet<String>()
                    set.add(alias)
                    // Saves a one-element set. A KeyStoreException is only logged as a warning, so
                    // the record stays unsaved and nothing is rethrown.
                    CertificateStore.saveRecords(task.context, set, task.config, -1L)
                } catch (e: KeyStoreException) {
                    CryptoLogger.logWarning("CryptoCore",
                        "checkBizCert failed to store the downloaded " + alias + " certificate record locally. "
                                + e)
                }
            }

            1 -> {
                val updater = target as CertificateSetUpdater
                updater.certificateSet.update(argument as Set<String?>)
            }

            2 -> {
                val widget = target as PagerWidget
                val button = argument as COUIButton?
                val items = widget.items
                if (items != null && items.size > 0) {
                    // A scale above 1.0 gives level 2, otherwise level 1; for example, scale 1.5
                    // gives 2 and scale 1.0 gives 1.
                    val level = if (widget.scale > 1.0f) 2 else 1
                    // currentIndex must lie within items or get throws; a null item is skipped,
                    // but the scroll is still posted.
                    val item = items.get(widget.currentIndex) as PageItem?
                    item?.update(level)
                    val index = widget.currentIndex
                    val pages = widget.items
                    // The scroll is posted to the button, so it runs later on the main thread.
                    // button must not be null here.
                    button!!.post(PageScrollTask(widget, pages, index))
                }
            }

            3 -> (target as COUIRedDotFrameLayout).addView(argument as COUIHintRedDot?)

            4 -> {
                val service = target as CotaService
                val content = argument as String?
                CotaLog.logDebug("CotaService", "delay showing notification.")
                // Shows the download-failure notification with content, which may be null.
                NotificationHelper.getInstance(service.context).notifyPacDownloadFail(content)
            }

            else -> {
                // Sends the push register id and its status to the server
                val registerId = argument as String
                val status = target as String
                val context = CotaApplication.appContext
                val application = context as CotaApplication
                // The endpoint is the host URL from getCotaHostUrl followed by
                // "/cota/push/register".
                val url = CompatUtils.getCotaHostUrl(context) + "/cota/push/register"
                var request: Request? = null
                // Any exception while building the JSON body or the request is caught and logged.
                // request then stays null and nothing is sent.
                val result = runCatching {
                    val json = PushBodyFactory.create(context, registerId, status)
                    val type = "application/json; charset=utf-8".toMediaTypeOrNull()
                    val body = json.toJSONString().toRequestBody(type)
                    request = Request.Builder().url(url).post(body).build()
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    CotaLog.logDebug("PushRequestBuilder", "build error: " + error.message)
                }
                request?.let { builtRequest ->
                    val response = application.getHttpClient()?.newCall(builtRequest)?.execute()
                    if (response != null) {
                        // Only HTTP 200 counts as success; any other code, including 201 or 204,
                        // is logged as a failure.
                        if (response.code == 200) {
                            CotaLog.logDebug("PushUtils", "push registerId to server success.")
                        } else {
                            CotaLog.logDebug("PushUtils",
                                "push registerId to server fail: code=" + response.code)
                        }
                        // The response is closed after both outcomes to release its connection.
                        response.closeQuietly()
                    }
                }
            }
        }
    }
}
