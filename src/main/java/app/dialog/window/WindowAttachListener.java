/*
 * Ties the builder's configuration callbacks to the dialog window's decor view: attaching
 * registers them through host.a_5.a, and detaching unregisters them and removes this listener.
 */
package app.dialog.window;

import android.content.ComponentCallbacks;
import android.view.View;
import android.view.Window;

/**
 * 监听 Dialog-Window 的变化，保证在 Window 存在时一定与 Context 关联了 configChange 回调
 */
public final class WindowAttachListener implements View.OnAttachStateChangeListener {

    public final CouiAlertDialogBuilder host;
    public final Window window;

    public WindowAttachListener(CouiAlertDialogBuilder host, Window window) {
        this.host = host;
        this.window = window;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        host.a_5.a.registerComponentCallbacks(host.configCallbacks);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Removing itself first means a later reattach of the same decor view no longer
        // re-registers the callbacks.
        window.getDecorView().removeOnAttachStateChangeListener(this);

        ComponentCallbacks configCallbacks;
        // Unregistering is skipped when the builder holds no callbacks.
        if ((configCallbacks = host.configCallbacks) != null) {
            host.a_5.a
                    .unregisterComponentCallbacks(configCallbacks);
        }
    }
}
