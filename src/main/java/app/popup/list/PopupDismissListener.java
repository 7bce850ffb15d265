/*
 * When the popup is dismissed, clears the press state of the anchor row. The anchor's tag must be
 * the ItemHolder that PopupListAdapter.getView stores, or the cast fails.
 */
package app.popup.list;

import android.widget.PopupWindow;

import app.touch.TouchFeedback;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupListWindow popup;

    @Override
    public final void onDismiss() {
        if (popup.anchorView != null) {
            PopupListAdapter.ItemHolder holder = (PopupListAdapter.ItemHolder) popup.anchorView.getTag();
            TouchFeedback feedback = holder.pressAnimator;
            feedback.setPressed(false, true);
        }
    }

    public PopupDismissListener(PopupListWindow popup) {
        this.popup = popup;
    }
}
