/*
 * Checks the app's start on a booted device, and the two cases where it disables itself. A normal
 * boot sets up the domain prefs and the network monitor, which registers its callback with
 * ConnectivityManager. A rollback command sent through OplusOperatorManager then re-enables the
 * disabled boot receiver. With no host URL, or under a uid outside user 0, the app is disabled and
 * has no network callback.
 */
package com.oplus.cota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.operator.OplusOperatorManager;
import android.os.Bundle;
import android.os.Looper;
import app.netmonitor.NetworkMonitor;
import com.oplus.cota.main.receiver.BootReceiver;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowProcess;

/** Job 1: the app's start, as Android creates CotaApplication. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {
    @Test
    public void startInitialisesPrefsNetworkMonitorAndDeviceObserver() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        assertTrue(app instanceof CotaApplication);
        assertTrue(DomainTypePrefUtil.initialized);
        // Four domain pref sets are set up.
        assertEquals(4, DomainTypePrefUtil.domainPrefValueMap.size());
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        assertSame(app, monitor.application);
        // The registered callback must be the monitor's own, not just any callback.
        assertTrue(shadowOf((ConnectivityManager) app.getSystemService("connectivity"))
                .getNetworkCallbacks().contains(monitor.networkCallback));

        // The device rolls a module back: its observer call reaches the app, which re-enables
        // the boot receiver.
        PackageManager pm = app.getPackageManager();
        ComponentName bootReceiver = new ComponentName(app, BootReceiver.class);
        // The receiver is disabled first so that the re-enable can be seen; flag 1 is
        // DONT_KILL_APP.
        pm.setComponentEnabledSetting(bootReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
        Bundle rollback = new Bundle();
        rollback.putString("action", "cotaRollback");
        rollback.putString("component_name", "my_carrier");
        OplusOperatorManager.getInstance().handleCotaCmd(rollback);
        // Idling the main looper lets any posted handling of the command run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(bootReceiver));
        // Only the component changes; the app's own enabled state stays default.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getApplicationEnabledSetting(app.getPackageName()));
    }

    @Test
    public void withoutHostUrlTheAppDisablesItself() {
        // No host-URL setting on this device.
        Application app = RuntimeEnvironment.getApplication();
        assertDisabledAndIdle(app);
    }

    @Test
    public void outsideThePrimaryUserTheAppDisablesItself() throws Exception {
        // An Android uid is the user id times 100000 plus the app id, so this is app 10123 in user
        // 10, not the primary user 0.
        ShadowProcess.setUid(10 * 100000 + 10123);
        Application app = DeviceHost.boot(new Catalogue());
        assertDisabledAndIdle(app);
    }

    private static void assertDisabledAndIdle(Application app) {
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getApplicationEnabledSetting(app.getPackageName()));
        // No registered callback shows that the network monitor was not started.
        assertTrue(shadowOf((ConnectivityManager) app.getSystemService("connectivity")).getNetworkCallbacks().isEmpty());
    }
}
