package cota;

import android.content.Context;

import java.util.HashMap;

/**
 * Reports what the user did on the PAC guide screens as the "pac_activity_user_motion" event, the
 * same event DownloadHelper sends for unselected apps (code 3). Codes: 1 skip, 2 install, 4 back,
 * 5 download now, 6 reserve on Wi-Fi, 7 guide shown after setup.
 */
public final class ActionReporter {
    public static final ActionReporter INSTANCE = new ActionReporter();

    private ActionReporter() {
    }

    public final void report(Context context, int action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("activity_user_motion", String.valueOf(action));
        // Written as DownloadHelper writes it for the same event.
        map.put("user_completed", String.valueOf(!CommonUtil.isUserSetupComplete(context)));
        CotaLog.logDebug("ActionReporter", "report user motion: " + map);
        CommonUtil.reportToDcs(context, "pac_activity_user_motion", map);
    }
}
