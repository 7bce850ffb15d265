package m8;

/**
 * Stand-in for the vendor SDK's exception for a call the device's OS version does not support
 * (the files name it m8.a_2).
 */
public class a_2 extends Exception {
    public a_2() {
        super("not supported on this OS version");
    }
}
