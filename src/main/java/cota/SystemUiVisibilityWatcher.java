/*
 * Listens for system UI visibility changes on a window and restores a stored flag value after a
 * delay through CommonUtil's shared Handler. The optional listener callback runs first on each
 * change.
 */
package cota;

import android.os.Handler;
import android.view.View;
import android.view.Window;

/**
 * When the system clears all UI flags (newVisibility == 0), the stored flags are applied again
 * 3000 ms later.
 */
public final class SystemUiVisibilityWatcher implements View.OnSystemUiVisibilityChangeListener {
    public final int visibility;
    public final Window window;
    public final CommonUtil.Callback listener = null;

    public SystemUiVisibilityWatcher(Window window, int visibility) {
        this.window = window;
        this.visibility = visibility;
    }

    @Override
    public final void onSystemUiVisibilityChange(int newVisibility) {
        CommonUtil.Callback callback = this.listener;
        if (callback != null) {
            callback.onDone();
        }
        if (newVisibility == 0) {
            // If CommonUtil.handler is null, nothing is scheduled and the flags stay cleared. Each
            // change to 0 posts a separate restore, even while an earlier one is still pending.
            Handler handler = CommonUtil.handler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        window.getDecorView().setSystemUiVisibility(visibility);
                    }
                }, 3000L);
            }
        }
    }
}
