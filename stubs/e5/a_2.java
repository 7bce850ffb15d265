package e5;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for material's ElevationOverlayProvider (the files name it e5.a_2). {@link #a} says
 * whether elevated surfaces get a lighter overlay, which is the case in a night (dark) theme.
 */
public class a_2 {
    /** elevationOverlayEnabled. */
    public boolean a;

    public a_2(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        this.a = night == Configuration.UI_MODE_NIGHT_YES;
    }
}
