/*
 * Follows the query job end to end: the boot with a catalogue, a SIM state change that is stored
 * encrypted, CotaService's query, and checks on what the server received, what was stored and what
 * was set on the device. The server records each request, so the test reads back the SIM codes and
 * the hashed device id it sent. The stored carrier info, the carrier domain prefs and the secure
 * and global settings are compared with the served zip and the entry's extra fields. The final
 * settings are only checked after the main looper has run.
 */
package app.cota.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import app.sim.DownloadType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oplus.cota.main.service.CotaService;
import cota.AesStorageCipher;
import cota.CommonUtil;
import cota.CotaInfoUtil;
import cota.DomainTypePrefUtil;
import cotaserver.Catalogue;
import cotaserver.CotaServer;
import host.Catalogues;
import host.DeviceHost;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 3 from its start: a SIM change is queried, and the answer is verified, stored and acted on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QueryTest {
    @Test
    public void simChangeQueryIsAnsweredStoredAndPrompted() throws Exception {
        Catalogue catalogue = new Catalogue();
        JSONArray clientIds = new JSONArray();
        clientIds.add("cid-7");
        JSONArray pipelineKeys = new JSONArray();
        pipelineKeys.add("pk-a");
        pipelineKeys.add("pk-b");
        // The extra entry fields feed the settings checked at the end: channel becomes
        // pref.client_id, while pipelineKeys and clientIdInfo become comma-joined global settings.
        Catalogues.carrier(catalogue, "CarrierA", "460", "01")
                .entry("channel", "{\"carrierId\":\"A01\",\"region\":\"north\"}")
                .entry("pipelineKeys", pipelineKeys)
                .entry("preConfigClientId", true)
                .entry("clientIdInfo", clientIds);
        Application app = DeviceHost.boot(catalogue);
        CotaServer server = DeviceHost.server();
        DeviceHost.insertSim();
        DeviceHost.sendSimStateChanged(app, "460", "01");
        // The SIM is stored, its codes encrypted.
        String storedMcc = DomainTypePrefUtil.simCache.prefs.getString("pref.sim1_mcc", "");
        // The stored mcc has two Base64 runs around the %IV1% marker, then %AESK2%, a run of
        // digits and ten letters or digits. The stored value is the assert message, so a failed
        // match shows it.
        assertTrue(storedMcc, storedMcc.matches("[A-Za-z0-9+/=]+%IV1%[A-Za-z0-9+/=]+%AESK2%[0-9]+[A-Za-z0-9]{10}"));
        // Decrypting gives back 460, so the stored value is the mcc in encrypted form.
        assertEquals("460", AesStorageCipher.decryptData(storedMcc));
        // Starts the CotaService that the SIM change asked for, then waits until one query has
        // reached the server.
        CotaService service = DeviceHost.startRequestedService(app, CotaService.class);
        DeviceHost.awaitQueries(service, 1);
        // Waiting for the prompt request lets the query finish before its results are read.
        DeviceHost.await(() -> DeviceHost.nextStartedService(app, "com.oplus.cota.COTA_SHOW_UPDATE_DIALOG") != null);

        JSONObject query = server.getQueries().get(0);
        JSONObject sim = query.getJSONObject("query").getJSONArray("simcardList").getJSONObject(0);
        assertEquals("460", sim.getString("mcc"));
        assertEquals("01", sim.getString("mnc"));
        assertEquals(DeviceHost.ICCID, sim.getString("iccid"));
        // The deviceid header is the SHA-256 hex of the UDID, so the server never sees the raw id.
        assertEquals(DigestUtils.sha256Hex(DeviceHost.DEVICE_UDID), query.getJSONObject("headers").getString("deviceid"));

        // The served zip's MD5 must appear both in the carrier info and in the domain prefs.
        String zipMd5 = Catalogues.md5(catalogue.file("CarrierA.zip"));
        CotaInfoUtil.CotaInfo carrier = CotaInfoUtil.getCarrierInfo();
        assertEquals("CarrierA", carrier.cotaPackageName);
        assertEquals(zipMd5, carrier.patchMd5);
        // patchSize is the zip's length in bytes, kept as a string.
        assertEquals(String.valueOf(catalogue.file("CarrierA.zip").length), carrier.patchSize);
        DomainTypePrefUtil.PrefHelper.DomainPrefs prefs = DomainTypePrefUtil.domainPrefValueMap.get(DownloadType.TYPE_CARRIER);
        assertEquals(zipMd5, prefs.getValue("pref.query_result_zip_md5"));
        assertTrue(((String) prefs.getValue("pref.query_result_json_data")).contains("\"CarrierA\""));
        // Both the pref.cota_has_new_ver pref and the secure setting cota_has_update read 1 once a
        // new package is known.
        assertEquals(1, prefs.getValue("pref.cota_has_new_ver"));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "cota_has_update"));
        assertTrue(CommonUtil.hasPendingCota());

        // Idling the main looper lets any work posted there write the settings checked below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"carrierId\":\"A01\",\"region\":\"north\"}", Settings.Secure.getString(app.getContentResolver(), "pref.client_id"));
        // The two pipeline keys are stored joined by a comma, in the order they were served.
        assertEquals("pk-a,pk-b", Settings.Global.getString(app.getContentResolver(), "cota_device_pipeline_keys"));
        assertEquals("cid-7", Settings.Global.getString(app.getContentResolver(), "cota_device_client_ids"));
    }
}
