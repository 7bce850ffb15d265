package k7;

import android.util.Log;

/**
 * Stand-in for the device-id SDK's one-argument debug log (the files name it k7.y_2).
 */
public final class y_2 {
    private y_2() {
    }

    public static void b(String message) {
        Log.d("IDHelper", message);
    }
}
