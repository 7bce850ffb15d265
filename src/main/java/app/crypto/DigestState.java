/*
 * Plain mutable record of digest output fields; version starts at 0 and every other field is null
 * until set.
 */
package app.crypto;

public final class DigestState {
    public int version = 0;
    public String mode;
    public String encoding;
    public String cipherName;
    public byte[] iv;
    public byte[] nonce;
    public byte[] ciphertext;
    public byte[] mac;
}
