package i8;

/**
 * Stand-in for the device-id SDK's result holder (the files name it i8.a_2): the device's GUID.
 */
public final class a_2 {
    public final String a;

    public a_2(String guid) {
        this.a = guid;
    }
}
