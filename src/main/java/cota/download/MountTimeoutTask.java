/*
 * Turns a mount that never reported back into a failure. When it fires with the helper still at
 * status 9, it reports firmware result 11 for the active domain and stores a cota_mount_timeout
 * event built from the base statistics parameters.
 */
package cota.download;

import android.content.Context;
import android.util.ArrayMap;

import com.oplus.cota.CotaApplication;

import java.util.TimerTask;

import text.StringBuilders;
import cota.CommonUtil;
import cota.CotaLog;
import cota.StatisticsReporter;

public final class MountTimeoutTask extends TimerTask {
    public final DownloadHelper downloadHelper;

    @Override
    public final void run() {
        // Any other status means a result already arrived, so the run does nothing.
        if (downloadHelper.downloadStatus == 9) {
            CotaLog.logDebug("DownloadHelper", "mount time out so send error mount status");
            // Company domain when active, carrier otherwise; handleFirmwareCallback then sets
            // status 8 and ends the download for listeners.
            if (CommonUtil.isCompanyActive()) {
                downloadHelper.handleFirmwareCallback(11, "my_company");
            } else {
                downloadHelper.handleFirmwareCallback(11, "my_carrier");
            }
            Context context = CotaApplication.appContext;
            ArrayMap<String, String> map = new ArrayMap<>();
            StatisticsReporter.putBaseParams(context, map);
            StatisticsReporter.putPackageInfo(map);
            CotaLog.logDebug("StatisticsUtil", StringBuilders.of("report sendMountTimeout : ").append(map.toString()).toString());
            CommonUtil.saveEventToDb(context, "cota_mount_timeout", map);
        }
    }

    public MountTimeoutTask(DownloadHelper downloadHelper) {
        this.downloadHelper = downloadHelper;
    }
}
