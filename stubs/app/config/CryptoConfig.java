package app.config;

/**
 * Stand-in for the crypto SDK's marker type for configuration holders (DigestParams implements
 * it); it declares nothing.
 */
public interface CryptoConfig {
}
