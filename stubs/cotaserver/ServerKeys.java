package cotaserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server side of the crypto protocol (see the crypto SDK stand-in, cryptoengine.CryptoEngine):
 * two EC P-256 key pairs made when the server is created, one for key agreement and one for
 * signing. The device is provisioned with their public halves; a request's cipher info names the
 * device's public key, and ECDH with it gives the AES-256-GCM key of that request.
 */
final class ServerKeys {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final KeyPair agreement;
    private final KeyPair signing;

    ServerKeys() throws GeneralSecurityException {
        agreement = newPair();
        signing = newPair();
    }

    private static KeyPair newPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    /** The value the device holds for the business name: both public keys, Base64 X.509. */
    String provisioningValue() {
        JSONObject value = new JSONObject(true);
        value.put("agreementKey", Base64.getEncoder().encodeToString(agreement.getPublic().getEncoded()));
        value.put("verifyKey", verifyKey());
        return value.toJSONString();
    }

    String verifyKey() {
        return Base64.getEncoder().encodeToString(signing.getPublic().getEncoded());
    }

    /** Derives the request key from the cipher info header; throws 403 when it cannot. */
    SecretKey keyFor(String cipherInfo) throws CotaServer.RequestException {
        if (cipherInfo == null || cipherInfo.isEmpty()) {
            throw new CotaServer.RequestException(403, -1, "missing cipherInfo");
        }
        try {
            JSONObject info = JSON.parseObject(new String(Base64.getDecoder().decode(cipherInfo), StandardCharsets.UTF_8));
            String biz = info.getString("biz");
            String name = info.getString("name");
            Integer keyVersion = info.getInteger("keyVersion");
            long expiresAt = info.getLongValue("expiresAt");
            if (biz == null || biz.isEmpty() || name == null || name.isEmpty() || keyVersion == null) {
                throw new CotaServer.RequestException(403, -1, "incomplete cipherInfo");
            }
            if (!"AES_GCM_NOPADDING_256".equals(info.getString("algorithm"))) {
                throw new CotaServer.RequestException(403, -1, "unsupported algorithm");
            }
            if (expiresAt > 0 && System.currentTimeMillis() >= expiresAt) {
                throw new CotaServer.RequestException(403, -1, "expired key");
            }
            PublicKey devicePublic = KeyFactory.getInstance("EC")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(info.getString("publicKey"))));
            KeyAgreement ka = KeyAgreement.getInstance("ECDH");
            ka.init(agreement.getPrivate());
            ka.doPhase(devicePublic, true);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(ka.generateSecret());
            digest.update((biz + "|" + name + "|" + keyVersion).getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(digest.digest(), "AES");
        } catch (CotaServer.RequestException e) {
            throw e;
        } catch (Exception e) {
            throw new CotaServer.RequestException(403, -1, "invalid cipherInfo");
        }
    }

    /** Opens an envelope {"cipher","iv"}; throws 400 when it does not authenticate. */
    static String open(SecretKey key, String envelopeText) throws CotaServer.RequestException {
        try {
            JSONObject envelope = JSON.parseObject(envelopeText);
            byte[] sealed = Base64.getDecoder().decode(envelope.getString("cipher"));
            byte[] iv = Base64.getDecoder().decode(envelope.getString("iv"));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
            return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new CotaServer.RequestException(400, -1, "body does not decrypt");
        }
    }

    /** Seals text into an envelope {"cipher","iv"} under the request key. */
    static JSONObject seal(SecretKey key, String text) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        JSONObject envelope = new JSONObject(true);
        envelope.put("cipher", Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))));
        envelope.put("iv", Base64.getEncoder().encodeToString(iv));
        return envelope;
    }

    /** Base64 of the DER SHA256withECDSA signature over the data. */
    String sign(byte[] data) throws GeneralSecurityException {
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(signing.getPrivate());
        signer.update(data);
        return Base64.getEncoder().encodeToString(signer.sign());
    }
}
