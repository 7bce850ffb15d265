/*
 * On every system UI visibility change, sets the window's decor view flags to the fixed value
 * 8192, ignoring the reported visibility and replacing any other flags.
 */
package cota;

import android.view.View;
import android.view.Window;

public final class ImmersiveWindowListener implements View.OnSystemUiVisibilityChangeListener {
    public final Window window;

    public ImmersiveWindowListener(Window window) {
        this.window = window;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        this.window.getDecorView().setSystemUiVisibility(8192);
    }
}
