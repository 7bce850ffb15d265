/*
 * Turns strings into a stored form and back using AES in CTR mode without padding. encryptData
 * creates a fresh 256-bit key in the Android keystore under a per-call alias. It returns the
 * Base64 ciphertext, the Base64 IV and the alias suffix, joined by the %IV1% and %AESK2% markers.
 * decryptData splits that form, loads the key by its alias and decrypts. decryptData also accepts
 * a %AESK1% form that carries the Base64 key bytes themselves in place of an alias suffix. Base64
 * work goes through the commons-codec Base64 class by reflection, and failures are logged rather
 * than thrown.
 */
package cota;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.error.ErrorReporter;
import text.StringBuilders;
import org.apache.commons.codec.binary.Base64;

public final class AesStorageCipher {
    /**
     * Looks up commons-codec's static Base64.decodeBase64(byte[]) by reflection and invokes it
     * with a null receiver. If the lookup or call throws, a warning is logged and the input bytes
     * come back undecoded, so those exceptions do not reach callers.
     */
    public static byte[] base64Decode(byte[] input) {
        try {
            Method decodeBase64 = Base64.class.getMethod("decodeBase64",byte[].class);
            return (byte[]) decodeBase64.invoke(null, new Object[]{input});
        } catch (Exception e) {
            CotaLog.logWarn("AesEvolutionUtils", "decodeBase64 " + e.getMessage());
        }
        return input;
    }

    /**
     * Expects either ciphertext%IV1%iv%AESK2%suffix, where the keystore alias is cotalocalstorage
     * plus the suffix, or ciphertext%IV1%iv%AESK1%key with a Base64 AES key. Empty input gives ""
     * and input with neither marker comes back unchanged.
     */
    public static String decryptData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String tmpData = data;
        String keyStoreType = "AndroidKeyStore";
        // The %AESK2% check comes first, so a string holding both markers is handled as the
        // keystore form.
        if (!TextUtils.isEmpty(data) && data.contains("%AESK2%")) {
            // String.split takes a regex, but the markers contain no regex metacharacters and so
            // match literally; for example C%IV1%V%AESK2%S splits into C%IV1%V and S.
            String[] k2Result = data.split("%AESK2%");
            String encryptStr = k2Result[0];
            String keyStr = k2Result[1];
            if (TextUtils.isEmpty(encryptStr) || TextUtils.isEmpty(keyStr)) {
                // An empty ciphertext part, as in %AESK2%S, yields ""; otherwise the ciphertext
                // part is returned without any key lookup.
                return TextUtils.isEmpty(encryptStr) ? "" : encryptStr;
            }
            // on failure the encrypted part is returned
            tmpData = encryptStr;
            try {
                // The second split separates the Base64 ciphertext from the Base64 IV, and both
                // are decoded from their UTF-8 bytes. A string without %IV1% has no second
                // element, so the index access throws inside the try and the failure is logged.
                String[] encryptResult = encryptStr.split("%IV1%");
                String valueStr = encryptResult[0];
                String ivStr = encryptResult[1];
                byte[] value = valueStr.getBytes("utf-8");
                byte[] iv = ivStr.getBytes("utf-8");
                byte[] decodeByteArrayVal = base64Decode(value);
                byte[] decodeByteArrayiv = base64Decode(iv);
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with a null parameter initialises the Android keystore, which takes no
                // stream or password.
                keyStore.load(null);
                // The alias must match the one encryptData built, cotalocalstorage followed by the
                // stored suffix. An entry that is not a secret-key entry fails the cast, which is
                // caught and logged.
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry("cotalocalstorage" + keyStr, null);
                // When no entry exists under that alias, nothing is decrypted and the ciphertext
                // part remains the result.
                if (entry != null) {
                    SecretKey secretKey = entry.getSecretKey();
                    Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                    // CTR decryption needs the same IV that encryption used, which is why it is
                    // taken from the stored string. No padding is removed, so the plaintext has
                    // the same byte length as the ciphertext.
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(decodeByteArrayiv));
                    byte[] decryptedBytes = cipher.doFinal(decodeByteArrayVal);
                    tmpData = new String(decryptedBytes, "utf-8");
                }
            } catch (Exception e) {
                ErrorReporter.logException(e, new StringBuilder().append("decrypt data error: "), "AesEvolutionUtils");
            }
        } else if (!TextUtils.isEmpty(data) && data.contains("%AESK1%")) {
            // In this form the text after %AESK1% is the Base64 AES key itself, so no keystore
            // lookup happens.
            String[] k1Result = data.split("%AESK1%");
            String encryptStr = k1Result[0];
            String keyStr = k1Result[1];
            if (encryptStr.isEmpty() || keyStr.isEmpty()) {
                return encryptStr;
            }
            // on failure the encrypted part is returned
            tmpData = encryptStr;
            try {
                String[] encryptResult = encryptStr.split("%IV1%");
                String valueStr = encryptResult[0];
                String ivStr = encryptResult[1];
                byte[] value = valueStr.getBytes("utf-8");
                byte[] iv = ivStr.getBytes("utf-8");
                byte[] decodeByteArrayKey = base64Decode(keyStr.getBytes("utf-8"));
                byte[] decodeByteArrayVal = base64Decode(value);
                byte[] decodeByteArrayiv = base64Decode(iv);
                // The decoded key length selects the AES variant: 16, 24 or 32 bytes give AES-128,
                // AES-192 or AES-256. Any other length makes init throw, and the failure is
                // logged.
                SecretKeySpec key = new SecretKeySpec(decodeByteArrayKey, "AES");
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(decodeByteArrayiv));
                byte[] decryptedBytes = cipher.doFinal(decodeByteArrayVal);
                tmpData = new String(decryptedBytes, "utf-8");
            } catch (Exception e) {
                ErrorReporter.logException(e, new StringBuilder().append("decrypt data with old way error: "), "AesEvolutionUtils");
            }
        }
        return tmpData;
    }

    /**
     * Counterpart of base64Decode: it reflectively calls Base64.encodeBase64(byte[]), which
     * produces unchunked output, then reads the bytes as UTF-8. If reflection fails, the raw bytes
     * are turned into a string as they are.
     */
    public static String base64EncodeToString(byte[] b) throws UnsupportedEncodingException {
        byte[] input = b;
        try {
            Method encodeBase64 = Base64.class.getMethod("encodeBase64",byte[].class);
            input = (byte[]) encodeBase64.invoke(null, new Object[]{input});
        } catch (Exception e) {
            CotaLog.logWarn("AesEvolutionUtils", "decodeBase64 " + e.getMessage());
        }
        return new String(input, "utf-8");
    }

    /**
     * Each call creates a new keystore key, so every encrypted value carries its own alias suffix,
     * and decryptData needs that suffix to find the key. Returns "" for empty input or on any
     * failure.
     */
    public static String encryptData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        // The suffix is the nanoTime value in decimal followed by 10 random characters. For
        // example, 123456789 and aB3dE5fG7h give 123456789aB3dE5fG7h and the alias
        // cotalocalstorage123456789aB3dE5fG7h.
        long time = System.nanoTime();
        StringBuilder apkNameBuilder = new StringBuilder();
        apkNameBuilder.append(Long.toString(time));
        StringBuffer keyBuf = new StringBuffer();
        String alphabet = "ABCDEFGHIJKLMNOPQRDTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 10; i++) {
            // The index stays in 0..61, one position per character of alphabet.
            int number = (int) (Math.random() * 62);
            if (number == 62) {
                number--;
            }
            keyBuf.append(alphabet.charAt(number));
        }
        apkNameBuilder.append(keyBuf.toString());
        String k2 = apkNameBuilder.toString();
        String alias = "cotalocalstorage" + k2;
        // Stays "" unless the value is encrypted, so no plaintext is returned.
        String result = "";
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(alias)) {
            if (TextUtils.isEmpty(data)) {
                result = "";
            }
        } else {
            try {
                SecretKey secretKey = generateAesKey(alias);
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                // No IV is passed, so the provider generates one during init; getIV returns it so
                // it can be stored next to the ciphertext for decryption.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                byte[] iv = cipher.getIV();
                // Without an IV the result stays empty and the method returns "".
                if (iv != null) {
                    String ivStr = base64EncodeToString(iv);
                    byte[] encryptedBytes = cipher.doFinal(data.getBytes("utf-8"));
                    String base64Data = base64EncodeToString(encryptedBytes);
                    result = base64Data + "%IV1%" + ivStr;
                }
            } catch (Exception e) {
                ErrorReporter.logException(e, new StringBuilder().append("encrypt data error: "), "AesEvolutionUtils");
            }

        }
        // A Base64 ciphertext C and IV V with the suffix above give
        // C%IV1%V%AESK2%123456789aB3dE5fG7h, which is exactly the shape decryptData splits.
        return result.isEmpty() ? "" : StringBuilders.concat(result, "%AESK2%", k2);
    }

    /**
     * Generates and stores a 256-bit AES key in the Android keystore under the given alias. The
     * key is limited to encryption and decryption in CTR mode with no padding, matching the Cipher
     * transformation used by both encryptData and decryptData.
     */
    public static SecretKey generateAesKey(String alias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
        KeyGenParameterSpec keyGenParameterSpec = builder.setBlockModes("CTR").setEncryptionPaddings("NoPadding").setKeySize(256).build();
        keyGenerator.init(keyGenParameterSpec);
        return keyGenerator.generateKey();
    }
}
