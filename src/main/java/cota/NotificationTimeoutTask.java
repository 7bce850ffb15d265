/*
 * Timer task that, when it fires, cancels one notification with a fixed id and then passes that id
 * and a second fixed id to the helper's cancelGroupIfLast.
 */
package cota;

import java.util.TimerTask;

/**
 * cota通知在特定时机自动移除的定时任务
 */
public final class NotificationTimeoutTask extends TimerTask {
    public final int notificationId;
    public final NotificationHelper helper;

    public NotificationTimeoutTask(NotificationHelper helper) {
        this.helper = helper;
        this.notificationId = 20230705;
    }

    @Override
    public final void run() {
        CotaLog.logDebug("NotificationHelper", "notification timeout happens.");
        helper.notificationManager.cancel(notificationId);
        helper.cancelGroupIfLast(notificationId, 20230702);
    }
}
