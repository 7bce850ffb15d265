package f2;

/**
 * Stand-in for the crypto helper's exception for bad input (the files name it f2.c_2).
 */
public class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }
}
