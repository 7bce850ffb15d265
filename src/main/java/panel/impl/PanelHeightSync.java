/*
 * Runnable posted to the sheet container's queue, so it reads the height later rather than during
 * the call that posts it. It copies the fragment view's height into the panel's panelHeight, or 0
 * when the fragment or its view is null.
 */
package panel.impl;

import android.view.View;

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;

public final class PanelHeightSync implements Runnable {
    public final COUIBottomSheetDialogFragment panel;
    public final PanelFragment fragment;

    public PanelHeightSync(COUIBottomSheetDialogFragment panel, PanelFragment fragment) {
        this.panel = panel;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View view = fragment != null ? fragment.fragmentView : null;
        panel.panelHeight = view != null ? view.getHeight() : 0;
    }
}
