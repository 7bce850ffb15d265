/*
 * Downloads a list of files for one domain on a background thread, resuming each over HTTPS from
 * its saved offset, then checking the MD5 and renaming, unzipping and mounting the result. A
 * caller calls prepare with the list, registers listeners with addAction, then starts the thread;
 * run walks the items in order and writes each item's progress to the domain's preference map
 * through saveItemState, so a later run can resume from it. Listeners, kept per action type and
 * guarded by lock, are told of progress (3), item failure (2), full success (0) and partial
 * success (1), and are dropped when run ends.
 */
package cota.download

import android.content.Context
import android.util.SparseArray
import app.download.model.DownloadFileInfo
import app.sim.DownloadType
import com.oplus.app.IOplusProtectConnection
import com.oplus.app.OplusHansFreezeManager
import com.oplus.wrapper.os.SystemProperties
import cota.CommonUtil
import cota.CotaDialogHelper
import cota.CotaInfoUtil
import cota.CotaLog
import cota.CotaOperator
import cota.DomainTypePrefUtil
import cota.StatisticsReporter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.URL
import java.util.Timer
import javax.net.ssl.HttpsURLConnection

/**
 * The domain value selects behaviour: -1 saves a png, skips the cellular check, unzip and mount,
 * while 2 arms a timeout timer before mounting and sets a historical flag at the end.
 */
class DownloadThread(@JvmField val context: Context, val domain: Int) : Thread() {
    /**
     * Item run is working on; reset to null when run finishes.
     */
    @JvmField var currentItem: DownloadFileInfo? = null
    lateinit var downloadInfos: List<DownloadFileInfo>
    /**
     * Values set here: 1 in prepare, 3 when run starts, 5 while bytes arrive, 8 on a failed step,
     * 6 on interrupt, 9 when at least one item ends complete.
     */
    @JvmField var downloadStatus = 0
    @JvmField var interrupted = false
    /**
     * Highest whole percent already reported; onProgress only fires when the new percent is above
     * it, so percents reach listeners in strictly rising order.
     */
    @JvmField var lastPercent = 0
    @JvmField var paused = false
    var downloadExceptionInfo: String? = null
    /**
     * Summed over all items and seeded in prepare from saved sizes, so resumed bytes count toward
     * the percentage.
     */
    var downloadedBytes: Long = 0
    var totalBytes: Long = 0
    /**
     * Refreshed from CommonUtil.getNetworkType each time a connection is opened.
     */
    @JvmField var networkType = 1
    /**
     * Listener lists keyed by action type; read and written only under lock.
     */
    val listenersByAction = SparseArray<ArrayList<DownloadAction>>()
    val lock = Any()
    @JvmField var pendingCount = 0
    var historicalSuccessCount = 0
    @JvmField var successCount = 0
    @JvmField var failedCount = 0
    /**
     * Key into DomainTypePrefUtil.domainPrefValueMap for every preference this class reads or
     * writes.
     */
    var domainType = DownloadType.Companion.fromValue(domain)

    /**
     * Items that were already complete or passed the checks; its size against the list size
     * decides the final outcome.
     */
    val completedItems = ArrayList<DownloadFileInfo>()
    /**
     * Delay for the DownloadTimeoutTask timer armed before a domain 2 mount.
     */
    val timeoutMillis = CommonUtil.getTotalTimeout()
    /**
     * Timers keyed by image name; the put in run is synchronized on this map.
     */
    @JvmField var packageTimers = HashMap<String, Timer>()

    // 当前正在挂载的镜像名
    @Volatile
    @JvmField var pkgName = ""

    /**
     * Opens a GET that resumes at the smaller of the file length and the saved size, with a 10 s
     * connect and 30 s read timeout; connect is called here, so network errors surface to run's
     * catch block.
     */
    @Throws(IOException::class)
    fun openConnection(localFile: File, info: DownloadFileInfo): HttpsURLConnection {
        val url = URL(info.url)
        val conn = url.openConnection() as HttpsURLConnection
        conn.connectTimeout = 10 * 1000
        conn.readTimeout = 30 * 1000
        conn.requestMethod = "GET"
        // Example: saved size 5000 but file holds 3000 bytes, so the saved size drops to 3000 and
        // the header becomes "bytes=3000-"; run then seeks to this same offset, keeping file and
        // stream aligned.
        val startPos = localFile.length().coerceAtMost(info.downloadedSize)
        if (info.downloadedSize > startPos) {
            CotaLog.logWarn(TAG, "origin size = " + info.downloadedSize
                    + ", change it to file size=" + startPos)
            info.downloadedSize = startPos
        }
        val endPos = ""
        // With no end position the range runs to the end of the file.
        val rangeValue = "bytes=$startPos-$endPos"
        conn.setRequestProperty("RANGE", rangeValue)
        conn.setRequestProperty("Content-type", "application/octet-stream")
        conn.connect()
        CotaLog.logDebug(TAG, "file length = " + localFile.length()
            + " + ,rangeValue: " + rangeValue)
        return conn
    }

    /**
     * Calls each listener of the type in the order added while holding lock; a type with no
     * listeners does nothing. Listeners read state from this thread object.
     */
    fun notifyActions(actionType: Int) {
        CotaLog.logDebug(TAG, "onAction: $actionType")
        synchronized(lock) {
            listenersByAction[actionType]?.let {
                var i = 0
                val size = it.size
                while (i < size) {
                    it[i].onResult(this)
                    i++
                }
            }
        }
    }

    /**
     * Creates the list on first use for a type and appends, so one listener added twice is called
     * twice.
     */
    fun addAction(actionType: Int, listener: DownloadAction) {
        synchronized(lock) {
            var list = listenersByAction[actionType]
            if (list == null) {
                list = ArrayList()
            }
            list.add(listener)
            listenersByAction[actionType] = list
        }
    }

    /**
     * Resets all per-run state, stores the list and sums sizes; it must run before start, since
     * run reads the lateinit downloadInfos.
     */
    fun prepare(infos: List<DownloadFileInfo>) {
        totalBytes = 0
        interrupted = false
        lastPercent = 0
        pendingCount = 0
        downloadExceptionInfo = null
        downloadedBytes = 0
        networkType = 1
        if (completedItems.isNotEmpty()) completedItems.clear()
        paused = false
        historicalSuccessCount = 0
        successCount = 0
        failedCount = 0
        if (packageTimers.isNotEmpty()) {
            packageTimers.clear()
        }

        downloadInfos = infos
        if (this.pendingCount == 0) {
            val pendingCount = downloadInfos.size
            this.pendingCount = pendingCount
            // The item count is written to preferences only when the stored "count" reads 0, so a
            // count from an earlier session is kept.
            if (DomainTypePrefUtil.domainPrefValueMap[domainType]?.getValueIfPresent("count", 0) == 0) {
                CotaLog.logDebug(TAG, "the all pending count: $pendingCount")

                DomainTypePrefUtil.domainPrefValueMap[domainType]?.putValue("count", pendingCount)
            }
        }
        setDownloadStatus(1, 1)
        // Already-downloaded sizes are added so the run's percentage starts where the last one
        // stopped.
        for (downloadInfo in infos) {
            downloadedBytes += downloadInfo.downloadedSize
            totalBytes += downloadInfo.size
        }
    }

    /**
     * The percent is only logged; listeners of action 3 read progress from this object.
     */
    fun onProgress(percent: Int) {
        CotaLog.logDebug(TAG, "onProgress: $percent")
        notifyActions(3)
    }

    /**
     * 将cotaInfo内容保存到当前domain的偏好值中
     *
     * @param cotaInfo 保存信息
     */
    fun saveItemState(cotaInfo: DownloadFileInfo) {
        // Stored as name,downloadedSize,size,md5,url under "item_<index>"; called before the first
        // attempt and after every chunk, so the stored offset tracks bytes written.
        val info = cotaInfo.name +
                    "," + cotaInfo.downloadedSize +
                    "," + cotaInfo.size +
                    "," + cotaInfo.md5 +
                    "," + cotaInfo.url
        DomainTypePrefUtil.domainPrefValueMap[domainType]?.putValue("item_" + cotaInfo.index, info)
    }

    fun setDownloadStatus(downloadStatus: Int, reason: Int) {
        this.downloadStatus = downloadStatus
    }

    /**
     * Both paths are made canonical so "../" or links that leave /data/cota/ fail the prefix test;
     * e.g. "../x.tmp" becomes /data/x.tmp and returns false. The trailing separator keeps a
     * sibling such as /data/cota2 from matching. IOException gives false.
     */
    private fun isInCotaDir(fileName: String): Boolean {
        return try {
            val base = File("/data/cota/").canonicalFile
            val target = File(base, fileName).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * An interrupt during the wait is logged and swallowed, so the retry loop goes on.
     */
    fun sleepQuietly(duration: Long) {
        try {
            sleep(duration)
        } catch (e: InterruptedException) {
            CotaLog.logError(TAG, "SLEEP_TIME_SHORT InterruptedException:" + e.message)
        }
    }

    /**
     * Asks the freeze manager for a 10 minute delay and sets a resume alarm, processes every item,
     * records the outcome, and cancels the delay at the end.
     */
    override fun run() {
        OplusHansFreezeManager.getInstance().requestFrozenDelay(context, 10 * 60 * 1000L, "download packages", UnfreezeCallback())
        DownloadHelper.getInstance().setResumeAlarm(context)

        // Delays come from system properties and default to 0, which skips the sleep.
        val threadDelay = SystemProperties.getLong("sys.oplus.cota_thread_delay", 0L)
        if (threadDelay != 0L) {
            CotaLog.logDebug(TAG, "setting delay: $threadDelay")
            Thread.sleep(threadDelay)
        }
        val downloadInfoList = downloadInfos
        downloadStatus = 3
        for (downloadInfo in downloadInfoList) {
            CotaLog.logDebug(TAG, "downloading info = $downloadInfo")
            currentItem = downloadInfo
            val threadItemDelay = SystemProperties.getLong("sys.oplus.cota_thread_item_delay", 0L)
            if (threadItemDelay != 0L) {
                CotaLog.logDebug(TAG, "delay $threadItemDelay for item: $downloadInfo")
                Thread.sleep(threadItemDelay)
            }
            val downloadedSize = downloadInfo.downloadedSize
            val downloadSize = downloadInfo.size
            // Equal sizes mean the item is already done; it counts as complete without any network
            // use.
            if (downloadedSize == downloadSize) {
                CotaLog.logDebug(TAG, "already download ignore.")
                completedItems.add(downloadInfo)
            } else {
                var hasEnoughStorage = true
                // Without storage the item is skipped and goes to the failure path.
                if (!DownloadHelper.getInstance().hasEnoughStorage(downloadSize)) {
                    setDownloadStatus(1, 3)
                    CotaLog.logDebug(TAG, "storage not enough.")
                    hasEnoughStorage = false
                }
                var downloadSuccess = false
                if (hasEnoughStorage) {
                    val localFile = File("/data/cota//" + downloadInfo.name + ".tmp")
                    var fileExisted = true
                    // The name is checked before any file is created under it.
                    if (!isInCotaDir(downloadInfo.name + ".tmp")) {
                        setDownloadStatus(8, 4)
                        CotaLog.logError(TAG, "invalid file name: " + downloadInfo.name)
                        fileExisted = false
                    } else if (!localFile.exists()) {
                        try {
                            localFile.createNewFile()
                        } catch (e: IOException) {
                            setDownloadStatus(8, 4)
                            CotaLog.logError(TAG, "create file error, $e")
                            fileExisted = false
                        }
                    }
                    if (fileExisted) {
                        saveItemState(downloadInfo)
                        var connection: HttpsURLConnection? = null
                        var outputStream: RandomAccessFile? = null
                        // Two budgets: numConnectRetry covers failures while the network is usable
                        // or paused (5 s waits); numRetry covers waiting on the network and the
                        // cellular block (3 s waits). On Wi-Fi with repeated errors: 4 → 3, 2, 1,
                        // then 0 stops after four attempts and three waits.
                        var numConnectRetry = 4
                        var numRetry = 5
                        var needCheckDownFile = false
                        while (true) {
                            if (!paused) {
                                // -1 为应用图标，不受移动网络限制
                                if (domain != -1
                                        && CommonUtil.isMobileNetwork(context)
                                        && !DownloadHelper.getInstance().getDomainAllowDownloadWithCellular(domain)
                                        && !CotaInfoUtil.getPacInfo().forceDownload) {
                                    CotaLog.logError(TAG, "Mobile Network Active but don't allow download")
                                    // numRetry is shared with the catch block; starting at 5, the
                                    // sixth blocked check breaks with status 8, leaving
                                    // needCheckDownFile false so the item fails without checking.
                                    if (numRetry == 0) {
                                        setDownloadStatus(8, 7)
                                        break
                                    }
                                    numRetry--
                                    CotaLog.logDebug(TAG, ",need to retry in 3s, numRetry=$numRetry")
                                    sleepQuietly(1000 * 3.toLong())
                                    continue
                                }
                            }
                            var inputStream: InputStream? = null
                            try {
                                connection = openConnection(localFile, downloadInfo)
                                // "rwd" writes file content through synchronously; setLength sizes
                                // the file to the full size before seeking to the resume offset.
                                outputStream = RandomAccessFile(localFile, "rwd")
                                outputStream.setLength(downloadInfo.size)
                                CotaLog.logDebug(TAG, " size=" + downloadInfo.size)
                                outputStream.seek(downloadInfo.downloadedSize)
                                networkType = CommonUtil.getNetworkType(context)
                                CotaDialogHelper.getInstance()
                                inputStream = connection.inputStream
                                val buffer = ByteArray(4096)
                                var readLen: Int
                                var percent: Int
                                while (true) {
                                    // Checked before each read so an interrupt ends the stream
                                    // early; zero-length reads are skipped, -1 ends it.
                                    if (interrupted) break
                                    readLen = inputStream.read(buffer, 0, 4096)
                                    if (readLen == -1) {
                                        break
                                    } else if (readLen == 0) {
                                        continue
                                    }
                                    outputStream.write(buffer, 0, readLen)
                                    // Item and total counters grow together, then the new offset
                                    // is saved before the next read.
                                    downloadInfo.downloadedSize = downloadInfo.downloadedSize + readLen
                                    downloadedBytes += readLen.toLong()
                                    downloadStatus = 5
                                    saveItemState(downloadInfo)

                                    // Float division keeps the ratio; e.g. 200000 of 400000 bytes
                                    // gives 50.
                                    percent = (downloadedBytes.toFloat() / totalBytes * 100.0f).toInt()
                                    if (!interrupted && percent > lastPercent) {
                                        lastPercent = percent
                                        CotaLog.logDebug(TAG, " percent= $percent")
                                        onProgress(percent)
                                    }
                                }
                                // End of stream, or an interrupt, leads to the file check, which
                                // alone decides success.
                                needCheckDownFile = true
                                break
                            } catch (e: Exception) {
                                downloadExceptionInfo = e.message
                                CotaLog.logDebug(TAG, "download exception,mDownloadExceptionInfo=$downloadExceptionInfo")
                                // 0: 网络可用，重试连接；1/2/3: 需等待网络
                                val currentNetType = CommonUtil.getNetworkType(context)
                                val netWaitType = when (currentNetType) {
                                    1 -> 0
                                    2 -> if (!DownloadHelper.getInstance().getDomainAllowDownloadWithCellular(domain)) 2 else 0
                                    else -> if (CommonUtil.isNetworkConnected(context)) 3 else 1
                                }
                                // Paused downloads take the connect-retry branch even when the
                                // network type would mean waiting.
                                if (paused || netWaitType == 0) {
                                    CotaLog.logDebug(TAG, "netWaitType=" + netWaitType + ","
                                        + "retry in 3s, numRetry=" + numRetry)
                                    numConnectRetry--
                                    if (numConnectRetry == 0) {
                                        CotaLog.logDebug(TAG, "download exception, do not retry anymore")
                                        setDownloadStatus(8, 8)
                                        needCheckDownFile = true
                                        break
                                    }
                                    CotaLog.logDebug(TAG, "download exception, retry in 5s, "
                                        + "numConnectRetry=" + numConnectRetry)
                                    sleepQuietly(5000)
                                } else {
                                    // With numRetry spent, status 8 gets a reason picked by
                                    // netWaitType.
                                    if (numRetry == 0) {
                                        CotaLog.logError(TAG, "netWaitType=$netWaitType")
                                        when (netWaitType) {
                                            1 -> setDownloadStatus(8, 6)
                                            2 -> setDownloadStatus(8, 7)
                                            3 -> setDownloadStatus(8, 5)
                                        }
                                        needCheckDownFile = true
                                        break
                                    }
                                    numRetry--
                                    CotaLog.logDebug(TAG, "netWaitType=" + netWaitType + ","
                                        + "retry in 3s, numRetry=" + numRetry)
                                    sleepQuietly(3000)
                                }
                            } finally {
                                // Runs after every attempt, so streams are closed and the next
                                // attempt reopens at a fresh, clamped offset.
                                if (interrupted) {
                                    setDownloadStatus(6, 1)
                                    downloadExceptionInfo = "Download was interrupted"
                                }
                                if (inputStream != null) {
                                    inputStream.close()
                                }
                                connection?.disconnect()
                                outputStream?.close()
                            }
                        }
                        if (needCheckDownFile) {
                            // 校验下载的文件
                            CotaLog.logDebug(TAG, "checkDownFile: interrupt="
                                + interrupted + ", status=" + downloadStatus + ", info=" + downloadInfo)
                            var checkFileResult = false
                            // Success needs no interrupt, a status other than 8, a full size and a
                            // matching MD5; anything else sets status 8 with reason 11.
                            if (!interrupted && downloadStatus != 8
                                    && downloadInfo.downloadedSize == downloadInfo.size) {
                                val downloadMd5 = downloadInfo.md5
                                CotaLog.logDebug(TAG, "COTA zip MD5 = "
                                    + CommonUtil.md5OfFile(localFile) + ", expected=" + downloadMd5)
                                if (downloadMd5 == CommonUtil.md5OfFile(localFile)) {
                                    checkFileResult = true
                                } else {
                                    setDownloadStatus(8, 11)
                                }
                            } else {
                                setDownloadStatus(8, 11)
                            }
                            if (checkFileResult) {
                                // Domain -1 becomes a png and is not unzipped; others become a zip
                                // from which <name>.img is extracted into the same folder.
                                val renamed = File("/data/cota//" + downloadInfo.name + if (domain == -1) ".png" else ".zip")
                                renamed.deleteOnExit()
                                localFile.renameTo(renamed)
                                if (domain == -1) {
                                    CotaLog.logDebug(TAG, "app icon, do not need to unzip.")
                                } else if (!CommonUtil.unzipImages(renamed.canonicalPath, renamed.parent, downloadInfo.name + ".img")) {
                                    setDownloadStatus(8, 9)
                                    checkFileResult = false
                                }
                                // mount image
                                val imagePath = localFile.parent!! + '/' + downloadInfo.name + ".img"
                                val imageName = downloadInfo.name
                                if (domain == -1) {
                                    CotaLog.logDebug(TAG, "downloading app icon, do not mount.")
                                } else if (checkFileResult) {
                                    try {
                                        // Domain 2 arms a one-shot DownloadTimeoutTask for
                                        // timeoutMillis, kept by image name.
                                        if (domain == 2) {
                                            val timer = Timer()
                                            timer.schedule(DownloadTimeoutTask(this, imageName), timeoutMillis.toLong())
                                            synchronized(packageTimers) {
                                                packageTimers.put(imageName, timer)
                                            }
                                        }
                                        pkgName = imageName
                                        // The parser lookup result is asserted non-null; errors
                                        // from lookup or mount are only logged, so success still
                                        // follows checkFileResult.
                                        val domainItem = DownloadHelper.getInstance().getParser(domain).findByPackage(imageName)!!
                                        domainItem.customImagePath = imagePath
                                        CotaOperator.mountModule(domain, domainItem)
                                    } catch (e: Exception) {
                                        CotaLog.logError("DownloadHelper", e.message)
                                    } finally {
                                        CotaLog.logError("DownloadHelper", "call mountImage.")
                                    }
                                }
                                downloadSuccess = checkFileResult
                            }
                        }
                    }
                }
                // Failed items notify action 2, then get handling by domain.
                if (!downloadSuccess) {
                    CotaLog.logDebug(TAG, "onItemFail: " + downloadInfo.name)
                    notifyActions(2)
                    when (domain) {
                        -1 -> {
                            // The partial icon is removed, and the name is added to a comma-joined
                            // failure list; an empty list plus "a" stores ",a".
                            val iconPath = "/data/cota//" + downloadInfo.name + ".png"
                            if (isInCotaDir(downloadInfo.name + ".png")) {
                                CommonUtil.deleteRecursively(File(iconPath))
                            }

                            val allTempInfo = DomainTypePrefUtil.domainPrefValueMap[domainType]
                                ?.getValueIfPresent("apk_icon_download_failure_list", "") as String
                            val failurePackage = allTempInfo + "," + downloadInfo.name
                            DomainTypePrefUtil.domainPrefValueMap[domainType]?.putValue("apk_icon_download_failure_list", failurePackage)
                            StatisticsReporter.sendInstallApkEvent(
                                context, CommonUtil.getSilentDownloadMode(),
                                0,
                                downloadInfo.name, "", 0L,
                                4
                            )
                        }
                        // Domain 2 reports code 3 when interrupted and 4 otherwise.
                        2 -> {
                            if (!interrupted) {
                                StatisticsReporter.sendInstallApkEvent(
                                    context, CommonUtil.getSilentDownloadMode(),
                                    0,
                                    downloadInfo.name, "", 0L,
                                    4
                                )
                            } else {
                                StatisticsReporter.sendInstallApkEvent(
                                    context, CommonUtil.getSilentDownloadMode(),
                                    0,
                                    downloadInfo.name, "", 0L,
                                    3
                                )
                            }
                        }
                    }

                    CotaLog.logError(TAG, "download $downloadInfo error: $downloadStatus, $downloadInfos")
                } else {
                    CotaLog.logDebug(TAG, "item=$downloadInfo download success.")
                    completedItems.add(downloadInfo)
                }
            }
        }
        // Domain 2 sets a flag in the TYPE_PAC preferences, whatever the outcome.
        if (domain == 2) {
            DomainTypePrefUtil.domainPrefValueMap[DownloadType.TYPE_PAC]?.putValue("historical_download_failure_reported", true)
            if (completedItems.size > 0) {
                historicalSuccessCount = completedItems.size
            }
        }
        // Status 1 is stored unless the last status was 8 or 6; the outcome below may overwrite
        // it.
        if (downloadStatus != 8 && downloadStatus != 6) {
            DomainTypePrefUtil.domainPrefValueMap[domainType]?.putValue("status", 1)
        }
        // All items complete (an empty list also matches here, 0 equals 0) gives status 9, stored
        // 1 and action 0; none gives stored 3 with no listener call; a mix gives status 9, stored
        // 2 and action 1.
        when (completedItems.size) {
            downloadInfoList.size -> {
                downloadStatus = 9
                CotaLog.logDebug(TAG, "onSuccess")
                DomainTypePrefUtil.domainPrefValueMap[domainType]?.putValue("status", 1)
                notifyActions(0)
            }
            0 -> {
                CotaLog.logDebug(TAG, "onFail")
                DomainTypePrefUtil.domainPrefValueMap[domainType]?.putValue("status", 3)
            }
            else -> {
                downloadStatus = 9
                CotaLog.logDebug(TAG, "onPartialSuccess")
                DomainTypePrefUtil.domainPrefValueMap[domainType]?.putValue("status", 2)
                notifyActions(1)
            }
        }
        // Listeners are dropped, so a later run needs fresh addAction calls.
        currentItem = null
        synchronized(lock) {
            listenersByAction.clear()
        }
        OplusHansFreezeManager.getInstance().cancelFrozenDelay(context)
    }

    /**
     * Binder callback given with the freeze delay request; each outcome is only logged.
     */
    class UnfreezeCallback : IOplusProtectConnection.Stub() {
        override fun onSuccess() {
            CotaLog.logDebug(TAG, "request unfreeze success")
        }

        override fun onTimeout() {
            CotaLog.logDebug(TAG, "request unfreeze timeout")
        }

        override fun onError(code: Int) {
            CotaLog.logDebug(TAG, "request unfreeze failed: $code")
        }
    }

    companion object {
        private const val TAG = "DownloadThread"
    }
}
