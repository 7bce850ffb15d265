package app.popup.list;

/**
 * Stand-in for the COUI popup list's selection listener: told the index of the item chosen in
 * the list (the window closes right after).
 */
public interface OnItemSelectListener {
    void onSelected(int index);
}
