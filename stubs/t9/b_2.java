package t9;

import android.content.Context;

/**
 * Stand-in for the device-id SDK's id-helper base (the files name it t9.b_2): each helper keeps
 * the application context it queries the id service with.
 */
public class b_2 {
    /** The application context, set before the helper is used. */
    public Context h;
}
