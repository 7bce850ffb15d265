package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Stand-in for the COUI library's dialog list adapter (the files also name it ItemListAdapter,
 * app.dialog.list.DialogListAdapter and ActionListAdapter): one text row per item, in the text
 * appearance given for its position. A list with no title and message above it gets more room
 * above its first row, one with no custom layout and buttons below it more room below its last.
 */
public class DialogListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] items;
    private final int[] itemTextStyles;

    /** Set by the dialog builder: nothing is shown above the list. */
    public boolean noTitleAndMessage;

    /** Set by the dialog builder: nothing is shown below the list. */
    public boolean noCustomLayoutAndButtons;

    public DialogListAdapter(Context context, String[] items, int[] itemTextStyles) {
        this.context = context;
        this.items = items != null ? items : new String[0];
        this.itemTextStyles = itemTextStyles;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (itemTextStyles != null && position < itemTextStyles.length && itemTextStyles[position] != 0) {
            row.setTextAppearance(itemTextStyles[position]);
        }
        row.setText(items[position]);
        int horizontal = dp(24);
        int vertical = dp(12);
        int top = vertical + (position == 0 && noTitleAndMessage ? dp(8) : 0);
        int bottom = vertical + (position == items.length - 1 && noCustomLayoutAndButtons ? dp(8) : 0);
        row.setPaddingRelative(horizontal, top, horizontal, bottom);
        row.setMinHeight(dp(48));
        return row;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
