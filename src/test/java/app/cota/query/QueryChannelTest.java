/*
 * Checks that the carrier entry's channel field, a JSON object written as a string, is parsed into
 * the channelInfo map of the stored carrier info after a query.
 */
package app.cota.query;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import cota.CotaInfoUtil;
import cotaserver.Catalogue;
import host.Catalogues;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The carrier entry's channel string is read into its key/value pairs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QueryChannelTest {
    @Test
    public void channelOfOnePairIsRead() throws Exception {
        Catalogue catalogue = new Catalogue();
        // mcc 460 and mnc 01 match the SIM that bootWithSim inserts, so this is the entry the
        // query gets back.
        Catalogues.carrier(catalogue, "CarrierA", "460", "01").entry("channel", "{\"carrierId\":\"A01\"}");
        Application app = QueryHost.bootWithSim(catalogue);

        assertEquals(0, new CotaQueryHandler(app).performQuery());
        // One pair in the string gives a one-entry map.
        assertEquals(Collections.singletonMap("carrierId", "A01"), CotaInfoUtil.getCarrierInfo().channelInfo);
    }
}
