package app.popup.list;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Stand-in for the COUI library's COUIPopupListWindow: an outlined popup showing the items in a
 * list (rows from PopupListAdapter, clicks through PopupItemClickListener, press highlight reset
 * by PopupDismissListener). {@link #anchorView} is the row that opened it, {@link #anchorWindow}
 * the popup that row belongs to (for a sub-menu), {@link #selectListener} the selection listener.
 */
public class PopupListWindow extends OutlinePopupWindow {
    public View anchorView;
    public OnItemSelectListener selectListener;
    public PopupWindow anchorWindow;
    public final ListView listView;

    public PopupListWindow(Context context, List<PopupItem> items) {
        super(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(new PopupListAdapter(context, items));
        listView.setOnItemClickListener(new PopupItemClickListener(this));
        setOnDismissListener(new PopupDismissListener(this));
        setContentView(listView);
    }

    /** Shows the list below the anchor row. */
    public void show(View anchor) {
        this.anchorView = anchor;
        showAsDropDown(anchor);
    }
}
