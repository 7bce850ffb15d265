package i9;

/**
 * Stand-in for the device-id SDK's state flags that the build tool merged into a class under this
 * name: the probe ran ({@link #e}), the system id service is installed ({@link #f}) and it is the
 * one to use ({@link #g}).
 */
public final class y_2 {
    public static boolean e;
    public static boolean f;
    public static boolean g;

    private y_2() {
    }
}
