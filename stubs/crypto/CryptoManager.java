package crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;

import cryptoengine.CryptoEngine;

/**
 * Stand-in for the crypto SDK's manager: the process-wide engine, a small pool of sessions, and
 * signature verification. verify checks a DER signature over the data with the given Base64
 * X.509 public key: SHA256withECDSA for an EC key, SHA256withRSA for an RSA key. Any failure
 * gives false.
 */
public final class CryptoManager {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static final CryptoManager INSTANCE = new CryptoManager();
    private static final ArrayDeque<CryptoSession> POOL = new ArrayDeque<>();

    public volatile CryptoEngine engine;

    private CryptoManager() {
    }

    public static CryptoManager getInstance() {
        return INSTANCE;
    }

    public static CryptoSession acquire() {
        CryptoSession session;
        synchronized (POOL) {
            session = POOL.poll();
        }
        return session != null ? session : new CryptoSession();
    }

    public static void release(CryptoSession session) {
        if (session == null) {
            return;
        }
        synchronized (POOL) {
            if (POOL.size() < 4 && !POOL.contains(session)) {
                POOL.push(session);
            }
        }
    }

    /** The server's signature key from the provisioning value, or null without an engine. */
    public static String getVerifyKey() {
        CryptoEngine current = INSTANCE.engine;
        return current == null ? null : current.verifyKey();
    }

    public static boolean verify(String publicKey, byte[] data, byte[] signature) {
        if (publicKey == null || publicKey.isEmpty() || data == null || signature == null) {
            return false;
        }
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey));
            PublicKey key;
            String algorithm;
            try {
                key = KeyFactory.getInstance("EC").generatePublic(spec);
                algorithm = "SHA256withECDSA";
            } catch (GeneralSecurityException notEc) {
                key = KeyFactory.getInstance("RSA").generatePublic(spec);
                algorithm = "SHA256withRSA";
            }
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(key);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
