/*
 * Holds mutable digest settings with defaults set in the constructor, and implements CryptoConfig.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;

import app.config.CryptoConfig;

public final class DigestParams implements CryptoConfig {
    public String passphrase;
    public byte[] salt;
    public byte[] key;
    public int keyLength;
    public String algorithm;

    public DigestParams() {
        byte[] saltBytes = "".getBytes(StandardCharsets.UTF_8);
        // The key buffer is 32 bytes, the same as keyLength, so the two agree until a caller
        // replaces either one.
        byte[] keyBytes = new byte[0x20];

        this.passphrase = "YOUR_PASSPHRASE";
        this.salt = saltBytes;
        this.key = keyBytes;
        this.keyLength = 0x20;
        // The algorithm is named by the string "sha256" and not by a constant.
        this.algorithm = "sha256";
    }
}
