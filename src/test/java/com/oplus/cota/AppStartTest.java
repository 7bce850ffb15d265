package com.oplus.cota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import host.DeviceHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {
    @Test
    public void startInitialisesPrefs() throws Exception {
        Application app = DeviceHost.boot(new Catalogue());
        assertTrue(app instanceof CotaApplication);
        assertTrue(DomainTypePrefUtil.initialized);
        assertEquals(4, DomainTypePrefUtil.domainPrefValueMap.size());
    }
}
