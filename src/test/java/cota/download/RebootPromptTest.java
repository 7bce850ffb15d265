/*
 * Covers the reboot reminder and the night restart in one run. The repeat-restart extra makes the
 * service post notification 1988926; its tap intent, sent back to the service, must show a dialog
 * and clear the notification. The night alarm then runs twice. With the screen interactive, it
 * must reschedule itself and not reboot. With the screen off and a last screen-off time eleven
 * minutes back, it must reboot with the reason "cota update".
 */
package cota.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import app.sim.DownloadType;
import com.oplus.cota.main.service.CotaService;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import host.DeviceHost;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Job 8's end: the reboot reminder opens the reboot prompt; the night restart reboots only an idle device. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RebootPromptTest {
    @Test
    public void rebootReminderAndNightRestart() throws Exception {
        // An empty catalogue is enough, since no query or download runs in this test.
        Application app = DeviceHost.bootSetUpDevice(new Catalogue());

        // The daily reminder posts the reboot notification; tapping it asks for the reboot prompt.
        DeviceHost.startService(CotaService.class, new Intent("com.oplus.cota.START_SERVICE").putExtra("repeatRestartNotification", true));
        DeviceHost.await(() -> DeviceHost.notification(1988926) != null);
        Notification reminder = DeviceHost.notification(1988926);
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals("com.oplus.cota.COTA_SHOW_REBOOT_DIALOG", tap.getAction());
        DeviceHost.startService(CotaService.class, tap);
        DeviceHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(DeviceHost.notification(1988926));

        // The night alarm while the screen is in use: no reboot, the alarm is set again.
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(power).setIsInteractive(true);
        Intent nightAlarm = new Intent("com.oplus.cota.START_SERVICE").putExtra("restartAtNightAlarm", true);
        DeviceHost.startService(CotaService.class, nightAlarm);
        // Waiting for the rescheduled alarm shows that the interactive branch has finished before
        // the reboot list is checked.
        DeviceHost.await(() -> restartAlarm(alarms) != null);
        assertTrue(shadowOf(power).getRebootReasons().isEmpty());

        // The screen went off eleven minutes ago (the time CotaService's screen-off receiver keeps): the device restarts.
        DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER)
                .putValue("pref.last_screenoff_time", System.currentTimeMillis() - Duration.ofMinutes(11).toMillis());
        shadowOf(power).setIsInteractive(false);
        DeviceHost.startService(CotaService.class, nightAlarm);
        DeviceHost.await(() -> !shadowOf(power).getRebootReasons().isEmpty());
        // Exactly one reboot with this reason shows that the second alarm restarted the device
        // once.
        assertEquals(List.of("cota update"), shadowOf(power).getRebootReasons());
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries restartAtNightAlarm=true, or
     * null. Alarms set without a PendingIntent have no operation and are skipped.
     */
    private static ShadowAlarmManager.ScheduledAlarm restartAlarm(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null
                    && shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("restartAtNightAlarm", false)) {
                return alarm;
            }
        }
        return null;
    }
}
