package app.cache;

import androidx.appcompat.widget.h_2;

import app.cache.model.CacheEntry;

import java.util.Map;

/**
 * Removes one entry from the holder's cache, whose map key is this.key followed by entry.key, e.g.
 * "a" and "b" give "ab".
 */
public final class RemoveEntryTask implements Runnable
{
    public final CacheEntry entry;
    public final CacheHolder cacheHolder;
    public final String key;
    
    @Override
    public final void run() {
        final CacheHolder cacheHolder = this.cacheHolder;
        final String key = this.key;
        final CacheEntry entry = this.entry;
        final h_2 cache = cacheHolder.cache;
        // Check and removal happen under cache.a_5 so they act as one step.
        synchronized (cache.a_5) {
            // Only remove the entry if it is still the one stored under this key
            if (((Map)cache.b).containsKey(key + entry.key) && ((Map)cache.b).get(key + entry.key) == entry) {
                ((Map)cache.b).remove(key + entry.key);
            }
        }
    }
    
    public RemoveEntryTask(final CacheHolder cacheHolder, final String key, final CacheEntry entry) {
        this.cacheHolder = cacheHolder;
        this.key = key;
        this.entry = entry;
    }
}
