package cryptoengine;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import cryptoconfig.CryptoConfig;
import cryptoconfig.CryptoConfigItem;

/**
 * Stand-in for the crypto SDK's engine. It keeps one agreed key per configured item.
 *
 * Provisioning: the config's params map one business name to the value the device holds for it,
 * a JSON text {"agreementKey": b64 X.509 EC P-256 key, "verifyKey": b64 X.509 key} published by
 * the server. Key agreement: for an item, the engine makes a fresh EC P-256 key pair, runs ECDH
 * with the server's agreement key and takes SHA-256(secret | "biz|name|keyVersion") as the AES
 * key. The cipher info the server needs to derive the same key is Base64 of the JSON
 * {"biz","name","keyVersion","algorithm","publicKey" (the fresh public key), "expiresAt"}.
 * A key is agreed again once its item's ttlSeconds have passed.
 */
public final class CryptoEngine {
    public final CryptoConfig config;
    private final Map<String, AgreedKey> keys = new HashMap<>();

    public CryptoEngine(CryptoConfig config) {
        this.config = config;
    }

    /** The agreed AES key of one item and the cipher info that names it to the server. */
    public static final class AgreedKey {
        public final CryptoConfigItem item;
        public final SecretKey key;
        public final String cipherInfo;
        public final long expiresAt;

        AgreedKey(CryptoConfigItem item, SecretKey key, String cipherInfo, long expiresAt) {
            this.item = item;
            this.key = key;
            this.cipherInfo = cipherInfo;
            this.expiresAt = expiresAt;
        }

        boolean expired(long now) {
            return expiresAt > 0 && now >= expiresAt;
        }
    }

    /** The first enabled item: the one encrypt and decrypt use. */
    public CryptoConfigItem defaultItem() {
        for (CryptoConfigItem item : config.items) {
            if (item.enabled) {
                return item;
            }
        }
        throw new IllegalStateException("no enabled key configured");
    }

    /** The enabled item with this name. */
    public CryptoConfigItem item(String name) {
        for (CryptoConfigItem item : config.items) {
            if (item.enabled && item.name != null && item.name.equals(name)) {
                return item;
            }
        }
        throw new IllegalStateException("no enabled key named " + name);
    }

    /** The item's current key, agreed now when there is none or it has expired. */
    public synchronized AgreedKey currentKey(CryptoConfigItem item) throws GeneralSecurityException {
        AgreedKey key = keys.get(item.name);
        long now = System.currentTimeMillis();
        if (key == null || key.expired(now)) {
            key = agree(item, now);
            keys.put(item.name, key);
        }
        return key;
    }

    /** The item's current key, or null when none has been agreed or it has expired. */
    public synchronized AgreedKey storedKey(String name) {
        AgreedKey key = keys.get(name);
        return key == null || key.expired(System.currentTimeMillis()) ? null : key;
    }

    /** The server's signature key (Base64 X.509), or null when the device holds no provisioning value. */
    public String verifyKey() {
        try {
            JSONObject value = provisioning();
            return value == null ? null : value.optString("verifyKey", null);
        } catch (JSONException e) {
            return null;
        }
    }

    private String bizName() {
        for (Map.Entry<String, String> entry : config.params.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getKey();
            }
        }
        return null;
    }

    private JSONObject provisioning() throws JSONException {
        String biz = bizName();
        return biz == null ? null : new JSONObject(config.params.get(biz));
    }

    private AgreedKey agree(CryptoConfigItem item, long now) throws GeneralSecurityException {
        String biz = bizName();
        String serverKey;
        try {
            JSONObject value = provisioning();
            serverKey = value == null ? null : value.optString("agreementKey", null);
        } catch (JSONException e) {
            throw new GeneralSecurityException("unreadable provisioning value", e);
        }
        if (serverKey == null || serverKey.isEmpty()) {
            throw new GeneralSecurityException("no server agreement key provisioned");
        }
        PublicKey serverPublic = KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(serverKey)));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair own = generator.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own.getPrivate());
        agreement.doPhase(serverPublic, true);
        byte[] secret = agreement.generateSecret();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(secret);
        digest.update((biz + "|" + item.name + "|" + item.keyVersion).getBytes(StandardCharsets.UTF_8));
        SecretKey key = new SecretKeySpec(digest.digest(), 0, item.algorithm.keyBytes, "AES");
        long expiresAt = item.ttlSeconds > 0 ? now + item.ttlSeconds * 1000L : 0L;
        String info;
        try {
            JSONObject json = new JSONObject();
            json.put("biz", biz);
            json.put("name", item.name);
            json.put("keyVersion", item.keyVersion);
            json.put("algorithm", item.algorithm.name());
            json.put("publicKey", Base64.getEncoder().encodeToString(own.getPublic().getEncoded()));
            json.put("expiresAt", expiresAt);
            info = Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
        return new AgreedKey(item, key, info, expiresAt);
    }
}
