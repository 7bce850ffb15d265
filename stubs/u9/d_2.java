package u9;

import android.os.Build;

/**
 * Stand-in for the device-id SDK's platform check (the files name it u9.d_2): the platform's API
 * level, which the SDK needs to be 16 or later.
 */
public final class d_2 {
    public static final int a = Build.VERSION.SDK_INT;

    private d_2() {
    }
}
