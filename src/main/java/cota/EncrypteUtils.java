/*
 * Sets up a shared crypto engine once and uses it to encrypt outgoing text, read cipher info and
 * check signed server payloads. getInstance must run first: it calls initCrypto and caches the
 * device GUID in deviceId, which verifySignature compares against. encrypt and getCipherInfo
 * borrow a CryptoSession from CryptoManager and always hand it back in finally. verifySignature
 * rebuilds a key-sorted JSON form of the payload, hashes it with SHA-256, checks the signature
 * with the manager's verify key, and then requires the signed guidSha256 to match the local device
 * id.
 */
package cota;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import crypto.CryptoManager;
import crypto.CryptoSession;
import cryptoconfig.CipherAlgorithm;
import cryptoconfig.CryptoConfig;
import cryptoconfig.CryptoConfigItem;
import cryptoengine.CryptoEngine;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import settings.BootFlagProvider;

public final class EncrypteUtils {

    public static volatile EncrypteUtils instance;
    /**
     * Set once inside getInstance before the instance is published; read by verifySignature.
     */
    public static String deviceId = "";

    public static EncrypteUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (EncrypteUtils.class) {
                if (instance == null) {
                    // Crypto setup and the GUID lookup run before instance is assigned, so a
                    // thread that sees a non-null volatile instance also sees deviceId set. The
                    // context is used only on this first creation.
                    initCrypto(context);
                    deviceId = CommonUtil.getGuid(context);
                    instance = new EncrypteUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * Registers one key config (version 2, AES-GCM 256-bit, ttlSeconds 86400 = 24*60*60) plus a
     * map from the business name to a boot flag read through the content resolver, then creates
     * the engine.
     */
    public static void initCrypto(Context context) {
        int globalKeyVersion = 2;
        String bizName = "cota";
        String keyName = "cota_encrypted_transmission";

        ArrayList<CryptoConfigItem> items = new ArrayList<>();
        CryptoConfigItem config = new CryptoConfigItem();
        config.name = keyName;
        config.keyVersion = globalKeyVersion;
        config.algorithm = CipherAlgorithm.AES_GCM_NOPADDING_256;
        config.enabled = true;
        int hour24 = (int) (24 * 60 * 60);
        config.ttlSeconds = hour24;
        items.add(config);

        ArrayMap<String, String> map = new ArrayMap<>();
        ContentResolver resolver = context.getContentResolver();
        String serverFlag = BootFlagProvider.readValue(resolver, "com.oplus.cota.cota_biz_name");
        // If the boot flag is empty, it returns before any engine is created; getInstance still
        // builds the instance afterwards.
        if (TextUtils.isEmpty(bizName) || TextUtils.isEmpty(serverFlag)) {
            CotaLog.logDebug("EncrypteUtils", "Unable to init crypto due to lack of parameters");
            return;
        }
        map.put(bizName, serverFlag);

        CryptoConfig.Builder builder = new CryptoConfig.Builder(context);
        builder.items = items;
        builder.params = map;
        CryptoConfig globalConfig = new CryptoConfig(builder);

        // create the crypto engine only once
        AtomicBoolean initialized = CryptoManager.initialized;
        // Once the flag is set, the lock is skipped. Under the manager's lock, the null check
        // keeps two racing callers from both creating an engine, and a later call keeps the first
        // engine and its config.
        if (!initialized.get()) {
            CryptoManager manager = CryptoManager.getInstance();
            synchronized (manager) {
                if (manager.engine == null) {
                    manager.engine = new CryptoEngine(globalConfig);
                }
            }
            initialized.set(true);
        }
        CotaLog.logDebug("EncrypteUtils", "init crypto finish");
    }

    public EncrypteUtils(Context context) {

    }

    /**
     * Returns "" for empty input and also when encryption throws or yields empty text, so the
     * result alone does not tell a failure from empty input.
     */
    public final String encrypt(String originData) {
        if (TextUtils.isEmpty(originData)) {
            return "";
        }

        String bizName = "cota";
        if (TextUtils.isEmpty(bizName)) {
            CotaLog.logDebug("EncrypteUtils", "Unable to encrypt due to lack of parameters");
            return "";
        }

        String encryptedData = null;
        // The acquired session is released in finally whether encrypt succeeds or throws.
        CryptoSession session = CryptoManager.acquire();
        try {
            encryptedData = session.encrypt(originData);
        } catch (Exception e) {
            CotaLog.logError("EncrypteUtils", "Encryption failed: " + e.getMessage());
        } finally {
            CryptoManager.release(session);
        }
        return TextUtils.isEmpty(encryptedData) ? "" : encryptedData;
    }

    /**
     * Encrypts a fixed placeholder and discards the result before reading the value stored under
     * the key name. Returns "" when either step throws.
     */
    public final String getCipherInfo() {
        String bizName = "cota";
        if (TextUtils.isEmpty(bizName)) {
            CotaLog.logDebug("EncrypteUtils", "Unable to get cipherInfo due to lack of parameters");
            return "";
        }

        String cipherInfo = "";
        CryptoSession session = CryptoManager.acquire();
        try {
            String temp = session.encrypt("data");
            cipherInfo = session.readValue("cota_encrypted_transmission");
            CotaLog.logWarn("EncrypteUtils", "getCipherInfo complete");
        } catch (Exception e) {
            CotaLog.logWarn("EncrypteUtils", "getCipherInfo failed");
        } finally {
            CryptoManager.release(session);
        }
        return cipherInfo;
    }

    /**
     * Returns true only if the signature over the payload verifies and its guidSha256 equals the
     * cached device id; malformed JSON, missing fields or any exception give false.
     */
    public final boolean verifySignature(String inputData) {
        if (TextUtils.isEmpty(inputData)) {
            return false;
        }

        boolean result = false;
        String businessNickname = "cota";
        if (TextUtils.isEmpty(businessNickname)) {
            CotaLog.logDebug("EncrypteUtils", "Unable to verify due to lack of parameters");
            return false;
        }

        // This local shadows the static deviceId; the two are compared at the end.
        String deviceId = "";
        String dataSignature = "";
        try {
            JSONObject payloadMap = JSON.parseObject(inputData);
            if (payloadMap != null) {
                dataSignature = payloadMap.containsKey("dataSignature") ? payloadMap.getString("dataSignature") : "";
                deviceId = payloadMap.containsKey("guidSha256") ? payloadMap.getString("guidSha256") : "";

                // The literal string null counts as missing, so a payload with
                // "dataSignature":"null" fails without any verification.
                if (!TextUtils.isEmpty(dataSignature) && !dataSignature.equals("null") && !TextUtils.isEmpty(deviceId)) {
                    // The signature field and each module's multiLangAppNames are removed, so they
                    // are excluded from the hashed text.
                    payloadMap.remove("dataSignature");
                    deviceId = payloadMap.containsKey("guidSha256") ? payloadMap.getString("guidSha256") : "";

                    JSONArray moduleList = payloadMap.containsKey("moduleList") ? payloadMap.getJSONArray("moduleList") : null;
                    if (moduleList != null) {
                        for (int i = 0; i < moduleList.size(); i++) {
                            JSONObject module = moduleList.getJSONObject(i);
                            if (module != null && module.containsKey("multiLangAppNames")) {
                                module.remove("multiLangAppNames");
                            }
                        }
                    }
                    // MapSortField orders keys, so payloads that differ only in key order
                    // serialize to the same text and hash alike.
                    String serializedData = JSON.toJSONString(payloadMap, SerializerFeature.MapSortField);
                    CotaLog.logError("EncrypteUtils", "originData: " + serializedData);

                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    if (digest != null) {
                        digest.update(serializedData.getBytes(StandardCharsets.UTF_8));
                        // The verified bytes are the UTF-8 bytes of the Base64 text of the digest,
                        // not the raw 32-byte digest; Base64.DEFAULT adds a trailing newline,
                        // which trim removes.
                        String sha256Hash = Base64.encodeToString(digest.digest(), Base64.DEFAULT).trim();

                        byte[] hashBytes = sha256Hash.getBytes(StandardCharsets.UTF_8);
                        // The signature must be Base64; invalid input throws and is caught below
                        // as a failed check.
                        byte[] signatureBytes = Base64.decode(dataSignature, Base64.NO_WRAP);
                        String publicKey = CryptoManager.getVerifyKey();
                        result = CryptoManager.verify(publicKey, hashBytes, signatureBytes);
                    }
                }
            }
        } catch (Exception e) {
            CotaLog.logError("EncrypteUtils", "failed to verify signature: " + e);
        }
        if (result) {
            CotaLog.logError("EncrypteUtils", "Verify signature passed.");
            // A signature that verifies but carries another device's guidSha256 is still rejected
            // here.
            if (!deviceId.equals(EncrypteUtils.deviceId)) {
                CotaLog.logError("EncrypteUtils", "Verify deviceId failed.");
                result = false;
            }
        } else {
            CotaLog.logError("EncrypteUtils", "Verify signature failed.");
        }
        return result;
    }
}
