/*
 * Turns a list tap into an item selection. Dividers take the odd positions, so halving gives the
 * item index (position 4 is item 2). The listener, if set, gets that index, then both the anchor
 * window and this popup close.
 */
package app.popup.list;

import android.view.View;
import android.widget.AdapterView;

public final class PopupItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final PopupListWindow popup;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
        int realItemIndex = itemPosition / 2;
        OnItemSelectListener listener = popup.selectListener;
        if (listener != null) {
            listener.onSelected(realItemIndex);
        }
        popup.anchorWindow.dismiss();
        popup.dismiss();
    }

    public PopupItemClickListener(PopupListWindow popup) {
        this.popup = popup;
    }
}
