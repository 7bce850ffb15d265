/*
 * One Robolectric test: a package with silentDownload 1, during setup on mobile data, makes the
 * query set cota_has_update to 1. Building GuideActivity then shows the intercept text, sets
 * result 1 and finishes by itself, and resets the flag to 0.
 */
package com.oplus.cota.main.activity;

import static cota.ScreenHost.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.provider.Settings;

import cota.ScreenHost;
import cotaserver.Catalogue;
import host.Catalogues;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The guide's intercept screen for recommended apps that install silently during setup. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuideInterceptTest {

    @Test
    public void silentAppsWithNothingDownloadingLetSetupGoOn() throws Exception {
        Catalogue catalogue = new Catalogue();
        // silentDownload 1 marks this package's app as one that installs silently.
        Catalogues.pac(catalogue, "PacS", "com.example.maps").entry("silentDownload", 1);
        Application app = DeviceHost.bootSetUpDevice(catalogue);
        DeviceHost.setUserSetupComplete(false);
        // On mobile data during setup the silent download does not start.
        DeviceHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        // The query runs after setup is marked incomplete and the network is set to mobile data.
        ScreenHost.query(app);
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "cota_has_update"));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(ScreenHost.hasText(guide.getWindow().getDecorView(), string("guide_intercept_text")));
        // No button is pressed: building the guide alone sets the result and finishes it.
        assertEquals(1, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
        // The pending-update flag is cleared by the guide itself, not by the query.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "cota_has_update"));
    }
}
