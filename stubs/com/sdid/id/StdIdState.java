package com.sdid.id;

/**
 * Stand-in for the device-id SDK's state flags that the build tool merged into one class: the
 * probe ran ({@link #probed}), the system id service is installed ({@link #installed}) and it is
 * the one to use ({@link #preferred}).
 */
public final class StdIdState {
    public static boolean probed;
    public static boolean installed;
    public static boolean preferred;

    private StdIdState() {
    }
}
