/*
 * Checks that if the keystore provider is missing while the SIM change is handled, the stored
 * ICCID does not contain the plain ICCID.
 */
package app.cota.query;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.security.keystore.DeviceKeyStoreProvider;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import host.DeviceHost;
import java.security.Security;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The SIM's codes are stored only encrypted: when the device's keystore fails, not in plain text. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SimStoredEncryptedTest {
    @Test
    public void simCodesAreNotStoredInPlainWhenTheKeystoreFails() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        DeviceHost.insertSim();
        // Removing the provider makes encryption fail during this one SIM change.
        Security.removeProvider(DeviceKeyStoreProvider.NAME);
        try {
            DeviceHost.sendSimStateChanged(app, "460", "01");
        } finally {
            // Re-adding it in finally keeps it present for later tests in the same JVM, even if
            // the send throws.
            Security.addProvider(new DeviceKeyStoreProvider());
        }

        String storedIccid = DomainTypePrefUtil.simCache.prefs.getString("pref.sim1_iccId", "");
        // contains rather than equals, so a plain ICCID with anything added around it still fails.
        assertFalse(storedIccid, storedIccid.contains(DeviceHost.ICCID));
    }
}
