/*
 * Watches the same setup-complete setting as UserSetupObserver, but on completion it sends status
 * reports instead of rebooting. When the value is 1, it unregisters
 * CommonUtil.userSetupStatusObserver. It then sends the network state event and, if
 * pref.sim_plugin is not yet set, the SIM status event, both gated once by
 * pref.report_network_status_once. Finally, it notifies about a pending PAC update when
 * CommonUtil's checks allow it.
 */
package cota;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

public final class UserSetupStatusObserver extends ContentObserver {
    public Context context;

    public UserSetupStatusObserver(Context context) {
        super(null);
        this.context = context;
    }

    @Override
    public final void onChange(boolean z) {
        super.onChange(z);
        try {
            int isUserSetup = Settings.Secure.getInt(context.getContentResolver(), CommonUtil.getUserSetupCompleteKey());
            CotaLog.logDebug("UserSetupObserverForStatus", "onChange userSetup:" + isUserSetup);
            if (isUserSetup == 1) {
                CotaLog.logDebug("CommonUtil", "unregisterUserSetupObserverForStatus");
                if (CommonUtil.userSetupStatusObserver != null) {
                    context.getContentResolver().unregisterContentObserver(CommonUtil.userSetupStatusObserver);
                }
                boolean reportOnce = (boolean) DomainTypePrefUtil.simCache.getFieldValue( "pref.report_network_status_once", false);
                // The flag is set before sending, so a second setup-complete notification skips
                // these reports.
                if (!reportOnce) {
                    DomainTypePrefUtil.simCache.putValue( "pref.report_network_status_once", true);

                    boolean isSimCardReported = (boolean) DomainTypePrefUtil.simCache.getFieldValue( "pref.sim_plugin", false);
                    // StatisticsReporter.sendSimCardStatus sets pref.sim_plugin when it finds a
                    // SIM, so a SIM already recorded is not reported again here.
                    if (!isSimCardReported) {
                        StatisticsReporter.sendSimCardStatus(context);
                    }
                    StatisticsReporter.sendNetworkStateEvent(context);
                }
                // This check runs on every change that reads 1, independent of the one-time report
                // flag.
                if (CommonUtil.isPacDomainType() && CommonUtil.hasPendingPac() && !CommonUtil.shouldSkipNotification()) {
                    CotaLog.logDebug("UserSetupObserverForStatus", "notify has pac after setup wizard. ");
                    NotificationHelper.getInstance(context).notifyPacHasUpdate();
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("SettingNotFoundException:");
            sb.append(e.getMessage());
            CotaLog.logError("UserSetupObserverForStatus", sb.toString());
        }
    }
}
