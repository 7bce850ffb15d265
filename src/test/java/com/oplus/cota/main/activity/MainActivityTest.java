/*
 * Boots a set-up device whose catalogue has one carrier, opens MainActivity and presses its button
 * three times through pressButton. Each press turns into a CotaService intent that the test
 * delivers itself, and then waits for the update dialog that follows. The first two prompts are
 * skipped and pref.cancel_update_times counts 1 and 2. The third prompt is the last skip allowed:
 * its positive button reads "cancel" and it names the carrier. Choosing update there resets the
 * count, opens DownloadActivity in a new, cleared task and leads to a download from the server.
 */
package com.oplus.cota.main.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static cota.ScreenHost.button;
import static cota.ScreenHost.string;
import static cota.ScreenHost.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import app.sim.DownloadType;
import com.oplus.cota.main.service.CotaService;
import cota.DomainTypePrefUtil;
import cota.ScreenHost;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {

    @Test
    public void buttonShowsTheUpdateDialogWhoseSkipsCountAndWhoseUpdateDownloads() throws Exception {
        Catalogue catalogue = new Catalogue();
        // "CarrierA" is the name the last-skip message is expected to show.
        Catalogues.carrier(catalogue, "CarrierA", "460", "01");
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        ScreenHost.query(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Null for the first press; after that each press passes the previous dialog so
        // awaitDialog waits for a new one.
        AlertDialog dialog = null;
        for (int skips = 0; skips < 2; skips++) {
            dialog = pressButton(app, activity, dialog);
            assertEquals(string("update_dialog_title"), title(dialog).toString());
            // In this dialog the negative button is update and the positive one is skip.
            assertEquals(string("update_dialog_btn_update"), button(dialog, BUTTON_NEGATIVE));
            assertEquals(string("cota_btn_skip"), button(dialog, BUTTON_POSITIVE));
            ScreenHost.click(dialog, BUTTON_POSITIVE);
            assertEquals(skips + 1, carrierPref("pref.cancel_update_times"));
        }
        // The last skip the limit (3) allows: the skip button becomes "cancel" and the message says
        // so.
        dialog = pressButton(app, activity, dialog);
        assertEquals(string("cota_btn_cancel"), button(dialog, BUTTON_POSITIVE));
        assertEquals(String.format(string("update_dialog_last_skip_message"), "CarrierA"),
                ScreenHost.message(dialog));
        // Three prompts have been shown, one per press.
        assertEquals(3, carrierPref("pref.prompt_update_times"));

        ScreenHost.click(dialog, BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Choosing update resets the skip count to 0.
        assertEquals(0, carrierPref("pref.cancel_update_times"));
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), screen.getComponent().getClassName());
        // The flags must match exactly; any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, screen.getFlags());
        // On Wi-Fi the update starts the download of the carrier package from the server.
        CotaServer server = DeviceHost.server();
        DeviceHost.await(() -> !server.getDownloads().isEmpty());
    }

    /** MainActivity's button, its service intent delivered, and the dialog the service shows. */
    private static AlertDialog pressButton(Application app, MainActivity activity, AlertDialog previous) throws Exception {
        // Called before every press, the first one included.
        ScreenHost.awaitPromptGap();
        activity.findViewById(com.oplus.cota.R.id.button1).performClick();
        // The button only asks for CotaService with this action. Robolectric records started
        // services without running them, so the test takes the intent and starts the service
        // itself.
        Intent intent = DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_SHOW_UPDATE_DIALOG");
        assertNotNull(intent);
        DeviceHost.startService(CotaService.class, intent);
        return ScreenHost.awaitDialog(previous);
    }

    private static int carrierPref(String key) {
        // Missing keys read as 0; the value is cast to Integer, so a stored value of any other
        // type fails here.
        return (Integer) DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER).getValueIfPresent(key, 0);
    }
}
