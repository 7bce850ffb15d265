package v1;

/**
 * Stand-in for the crypto helper's checked exception (the files name it v1.c_2): wraps the cause
 * of a failed cryptographic operation.
 */
public class c_2 extends Exception {
    public c_2(Throwable cause) {
        super(cause);
    }
}
