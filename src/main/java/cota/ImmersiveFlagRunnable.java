/*
 * Reapplies a stored system UI visibility flag value to a window's decor view when run, so the
 * update can be posted to a Handler and run later.
 */
package cota;

import android.view.Window;

public final class ImmersiveFlagRunnable implements Runnable {
    public final int visibility;

    public final Window window;

    public ImmersiveFlagRunnable(Window window, int visibility) {
        this.window = window;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        this.window.getDecorView().setSystemUiVisibility(this.visibility);
    }
}
