package com.garberex.appcompat.card;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the COUI card's single-choice list: CardChoiceHolder is a row's holder with the
 * selected index {@link #selectedIndex}, {@link ChoiceList} the list (its items
 * {@link ChoiceList#items} and the selection callback {@link ChoiceList#select(int)}), and
 * {@link Item} one item.
 */
public class CardChoiceHolder {

    /** Index of the selected item, -1 for none. */
    public int selectedIndex = -1;

    /** One selectable item. */
    public static class Item {
        public final CharSequence title;

        public Item(CharSequence title) {
            this.title = title;
        }
    }

    /** The list: its items and the selected index. */
    public static class ChoiceList {
        public final List<Item> items = new ArrayList<>();
        public int selected = -1;
        public OnSelectListener listener;

        /** Selects the item at index (-1 for none) and tells the listener. */
        public void select(int index) {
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
