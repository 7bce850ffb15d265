package crypto;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import cryptoconfig.CryptoConfigItem;
import cryptoengine.CryptoEngine;

/**
 * Stand-in for the crypto SDK's session, handed out by CryptoManager.acquire and given back with
 * release. encrypt gives the JSON text {"cipher": b64 ciphertext with its 128-bit GCM tag,
 * "iv": b64 12-byte nonce} under the default item's agreed key; decrypt takes the same form.
 * readValue gives the cipher info of the named item's current key (after an encrypt made it).
 */
public final class CryptoSession {
    private static final SecureRandom RANDOM = new SecureRandom();

    CryptoSession() {
    }

    private static CryptoEngine engine() {
        CryptoEngine engine = CryptoManager.getInstance().engine;
        if (engine == null) {
            throw new IllegalStateException("crypto engine not initialised");
        }
        return engine;
    }

    public String encrypt(String data) throws GeneralSecurityException {
        CryptoEngine engine = engine();
        CryptoConfigItem item = engine.defaultItem();
        CryptoEngine.AgreedKey key = engine.currentKey(item);
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(item.algorithm.transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key.key, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("cipher", Base64.getEncoder().encodeToString(sealed));
            envelope.put("iv", Base64.getEncoder().encodeToString(iv));
            return envelope.toString();
        } catch (JSONException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public String decrypt(String envelopeText) throws GeneralSecurityException {
        CryptoEngine engine = engine();
        CryptoConfigItem item = engine.defaultItem();
        CryptoEngine.AgreedKey key = engine.storedKey(item.name);
        if (key == null) {
            throw new GeneralSecurityException("no agreed key to decrypt with");
        }
        byte[] sealed;
        byte[] iv;
        try {
            JSONObject envelope = new JSONObject(envelopeText);
            sealed = Base64.getDecoder().decode(envelope.getString("cipher"));
            iv = Base64.getDecoder().decode(envelope.getString("iv"));
        } catch (JSONException | IllegalArgumentException e) {
            throw new GeneralSecurityException("malformed envelope", e);
        }
        Cipher cipher = Cipher.getInstance(item.algorithm.transformation);
        cipher.init(Cipher.DECRYPT_MODE, key.key, new GCMParameterSpec(128, iv));
        return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
    }

    public String readValue(String name) {
        CryptoEngine engine = engine();
        CryptoEngine.AgreedKey key = engine.storedKey(engine.item(name).name);
        if (key == null) {
            throw new IllegalStateException("no agreed key for " + name);
        }
        return key.cipherInfo;
    }
}
