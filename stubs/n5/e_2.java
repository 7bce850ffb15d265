package n5;

import android.content.Context;

/**
 * Stand-in for the device-id SDK's fallback state that the build tool merged into a class under
 * this name: whether the fallback probe ran ({@link #c}) and whether a fallback id app is present
 * ({@link #d}).
 */
public final class e_2 {
    public static boolean c;
    public static boolean d;

    private e_2() {
    }

    /** The application context of the given context, or the context itself when it has none. */
    public static Context o(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return context;
    }
}
