package cryptoconfig;

/**
 * Stand-in for the crypto SDK's key description: the name the key is looked up by, its version,
 * cipher, whether it may be used, and how many seconds one agreed key lives (0 or less: for the
 * whole process).
 */
public final class CryptoConfigItem {
    public String name;
    public int keyVersion;
    public CipherAlgorithm algorithm;
    public boolean enabled;
    public int ttlSeconds;

    public CryptoConfigItem() {
    }
}
