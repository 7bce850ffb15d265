package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.sim.DownloadType;

import cota.CommonUtil;
import cota.CotaLog;
import cota.CotaValueController;
import cota.DomainTypePrefUtil;
import cota.StatisticsReporter;

/**
 * The "not now" / "skip" button of the update dialogs (type 1 from CotaService.promptUpdate and
 * type 11 from message 500). It counts the skip: a POM build counts it in the POM counter
 * (cota_has_skipped_pom), any other build in pref.cancel_update_times of the current type. Both
 * counters are read back by isCotaSkipped / isPomSkipped and by the last-skip check in
 * showMainUpdateDialog, and are reset by the download buttons.
 */
public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public UpdateClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (CommonUtil.isPomVersion()) {
            // countPomCancel only counts when the user may refuse the download.
            CommonUtil.countPomCancel(this.context);
        } else {
            DownloadType type = CotaValueController.getInstance().currentType;
            int times = ((Integer) DomainTypePrefUtil.domainPrefValueMap.get(type)
                    .getValueIfPresent("pref.cancel_update_times", 0)).intValue() + 1;
            DomainTypePrefUtil.domainPrefValueMap.get(type).putValue("pref.cancel_update_times", times);
            CotaLog.logDebug("UpdateClickListener", "cancel update times=" + times);
        }
        StatisticsReporter.sendTimesClickNotNow(this.context, "click_from_dialog");
    }
}
