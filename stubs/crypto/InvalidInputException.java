package crypto;

/**
 * Stand-in for the crypto helper's exception for bad input.
 */
public class InvalidInputException extends Exception {
    public InvalidInputException(String message) {
        super(message);
    }
}
