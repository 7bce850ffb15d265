package app.lottie.model;

import java.util.HashMap;

/**
 * Stand-in for the Lottie-style engine's small mutable cache of looked-up assets (fonts), keyed
 * by name.
 */
public class MutableCache {
    private final HashMap<String, Object> entries;

    /** capacity is the initial size of the table (0 for the default). */
    public MutableCache(int capacity) {
        this.entries = capacity > 0 ? new HashMap<>(capacity) : new HashMap<>();
    }

    public Object get(String key) {
        return entries.get(key);
    }

    public void put(String key, Object value) {
        entries.put(key, value);
    }
}
