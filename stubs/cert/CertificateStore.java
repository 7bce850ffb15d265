package cert;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import cryptoconfig.CryptoConfig;

/**
 * Stand-in for the crypto SDK's local certificate record store: remembers, per alias, until when
 * its record is valid (-1 = no expiry). Records live for the process only.
 */
public final class CertificateStore {
    private static final Map<String, Long> RECORDS = new HashMap<>();

    private CertificateStore() {
    }

    public static void saveRecords(Context context, Set<String> aliases, CryptoConfig config, long expiresAt) {
        synchronized (RECORDS) {
            for (String alias : aliases) {
                RECORDS.put(alias, expiresAt);
            }
        }
    }
}
