package com.garberex.appcompat.card;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the COUI card's single-choice list, as R8 named its parts: c_2 is a row's holder
 * with the selected index {@link #d}, {@link b_2} the list (its items {@link b_2#c} and the
 * selection callback {@link b_2#b(int)}), and {@link a_2} one item.
 */
public class c_2 {

    /** Index of the selected item, -1 for none. */
    public int d = -1;

    /** One selectable item. */
    public static class a_2 {
        public final CharSequence title;

        public a_2(CharSequence title) {
            this.title = title;
        }
    }

    /** The list: its items and the selected index. */
    public static class b_2 {
        public final List<a_2> c = new ArrayList<>();
        public int selected = -1;
        public OnSelectListener listener;

        /** Selects the item at index (-1 for none) and tells the listener. */
        public void b(int index) {
            selected = index;
            if (listener != null) {
                listener.onSelected(index);
            }
        }
    }

    public interface OnSelectListener {
        void onSelected(int index);
    }
}
