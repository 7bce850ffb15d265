/*
 * Holds a dialog builder and a container view group for a max-height nested scroll view's
 * config-change callback; both are fixed at construction.
 */
package app.dialog.window;

import android.view.ViewGroup;

import com.garberex.appcompat.dialog.widget.COUIMaxHeightNestedScrollView;

public final class ContainerScrollListener implements COUIMaxHeightNestedScrollView.ConfigChangeListener {

    public final CouiAlertDialogBuilder host;
    public final ViewGroup container;

    public ContainerScrollListener(CouiAlertDialogBuilder host, ViewGroup container) {
        this.host = host;
        this.container = container;
    }
}
