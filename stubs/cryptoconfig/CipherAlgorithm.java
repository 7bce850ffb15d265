package cryptoconfig;

/**
 * Stand-in for the crypto SDK's cipher choice: the JCA transformation and the key length that a
 * configured key uses.
 */
public enum CipherAlgorithm {
    AES_GCM_NOPADDING_256("AES/GCM/NoPadding", 32);

    /** JCA transformation name. */
    public final String transformation;
    /** Key length in bytes. */
    public final int keyBytes;

    CipherAlgorithm(String transformation, int keyBytes) {
        this.transformation = transformation;
        this.keyBytes = keyBytes;
    }
}
