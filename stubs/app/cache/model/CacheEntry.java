package app.cache.model;

/**
 * Stand-in for an entry of the bundled keyed cache: its key (the part after the holder's prefix)
 * and the cached value.
 */
public class CacheEntry {
    public final String key;
    public final Object value;

    public CacheEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
