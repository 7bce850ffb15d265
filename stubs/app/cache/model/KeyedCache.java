package app.cache.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a small keyed cache of the androidx/COUI libraries: a map {@link #map} guarded by
 * the lock {@link #lock}.
 */
public class KeyedCache {

    /** Lock every read-check-write on {@link #map} holds. */
    public final Object lock = new Object();

    /** The entries by key. */
    public final Map<String, Object> map;

    /**
     * @param initialCapacity starting capacity of the map (0 for the default)
     */
    public KeyedCache(int initialCapacity) {
        this.map = initialCapacity > 0 ? new HashMap<>(initialCapacity) : new HashMap<>();
    }
}
