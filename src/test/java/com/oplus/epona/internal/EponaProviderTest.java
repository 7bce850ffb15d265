package com.oplus.epona.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.oplus.epona.RemoteTransfer;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 19: EponaProvider.call hands the remote-transfer binder only to a caller holding the
 * permission, and a request sent through that binder is routed and answered.
 */
@RunWith(RobolectricTestRunner.class)
public class EponaProviderTest {
    private static final String PERMISSION = "com.oplus.permission.safe.SECURITY";

    private EponaProvider provider;

    @Before
    public void setUp() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.oplus.cota.epona";
        provider = Robolectric.buildContentProvider(EponaProvider.class).create(info).get();
    }

    @Test
    public void callerWithoutPermissionGetsNoBinder() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSION);

        Bundle result = provider.call("getRemoteTransfer", null, null);

        assertNotNull(result);
        assertNull(result.getBinder("KEY_REMOTE_TRANSFER"));
    }

    @Test
    public void permittedCallerGetsBinderThatAnswersRequests() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);

        IBinder binder = provider.call("getRemoteTransfer", null, null).getBinder("KEY_REMOTE_TRANSFER");
        assertNotNull(binder);
        RemoteTransfer transfer = new RemoteTransfer.RemoteTransferStub.RemoteTransferProxy(binder);

        // The provider registered its own route "oplus_epona"; a request for it is handled.
        Response handled = transfer.execute(new Request("oplus_epona", "ping", new Bundle(), null, null));
        assertEquals(1, handled.code);

        // A component without a route is answered with a failure naming it.
        Response missing = transfer.execute(new Request("no.such.component", "run", new Bundle(), null, null));
        assertNotEquals(1, missing.code);
        assertTrue(missing.message, missing.message.contains("no.such.component#run"));
    }
}
