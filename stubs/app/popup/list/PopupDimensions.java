package app.popup.list;

import java.util.HashMap;

/**
 * Stand-in for the COUI popup window's size table: pixel sizes by {@link Key}.
 */
public class PopupDimensions {
    public final HashMap<Key, Integer> sizes = new HashMap<>();

    /** Returns the size stored under key, or def when none is. */
    public int get(Key key, int def) {
        Integer size = sizes.get(key);
        return size != null ? size : def;
    }

    public enum Key {
        CORNER_RADIUS,
        MAX_WIDTH,
        MIN_WIDTH
    }
}
