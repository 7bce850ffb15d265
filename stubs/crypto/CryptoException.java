package crypto;

/**
 * Stand-in for the crypto helper's checked exception: wraps the cause of a failed cryptographic
 * operation.
 */
public class CryptoException extends Exception {
    public CryptoException(Throwable cause) {
        super(cause);
    }
}
