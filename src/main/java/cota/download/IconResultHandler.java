/*
 * Handles a download result in one of two ways, chosen by kind. Kind 0 treats a failed icon
 * download: it deselects the module that matches the item's name and saves that change. Any other
 * kind treats a success: it cancels a scheduled job whose id comes from the payload string.
 */
package cota.download;

import android.app.job.JobScheduler;
import android.content.Context;

import app.sim.DownloadType;
import app.sim.ModuleInfo;
import cota.CotaLog;
import storage.ReportEventStore;

import java.util.Objects;

public final class IconResultHandler  implements  DownloadAction {
    /**
     * Chooses the branch: 0 means failure handling, and every other value means success handling.
     */
    public final int kind;
    /**
     * Holds a Context for kind 0 and a job key String otherwise; a mismatch fails the cast.
     */
    public final Object payload;

    @Override
    public final void onResult(DownloadThread thread) {
        switch (kind) {
            case 0:
                Context context = (Context) payload;
                // Throws NullPointerException if no item is set, before any lookup.
                Objects.requireNonNull(thread.currentItem);
                final String iconName = thread.currentItem.name;
                CotaLog.logDebug("DownloadHelper", "app icon download fail: " + iconName);
                DownloadHelper instance = DownloadHelper.getInstance();
                DownloadType downloadType = DownloadType.TYPE_PAC;
                final ModuleInfo moduleInfo = instance.getParser(2).findByPackage(iconName);
                // A name with no matching module leaves the stored data unchanged.
                if (moduleInfo == null) {
                    return;
                }
                // Deselects the module and persists it so the failed icon is no longer chosen.
                moduleInfo.selected = false;
                ReportEventStore.getInstance(context).updateModule(moduleInfo);
                return;
            default:
                String jobKey = (String) payload;
                String name = thread.currentItem.name;
                JobScheduler jobScheduler = (JobScheduler) thread.context.getSystemService("jobscheduler");
                CotaLog.logDebug("CotaDialogHelper", name + " download success, cancel the existing job");
                // Java % keeps the sign of the hash, so ids range from -999 to 999; a hash of
                // -1234 gives -234.
                jobScheduler.cancel(jobKey.hashCode() % 1000);
        }
    }

    public IconResultHandler(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }
}
