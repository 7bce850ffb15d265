/*
 * Keeps one untyped backing object and uses it in two ways: as a nested map of float arrays read
 * by getFloatValue, or as a holder whose context supplies the cache directory for downloaded
 * animation files. saveStream gets a temporary name from buildCacheFileName, resolves the folder
 * through getNetworkCacheDir and copies the stream into it. Each method casts cache to the type it
 * needs, so the object passed to the constructor decides which methods can be called.
 */
package app.lottie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import text.StringBuilders;

public final class AnimationCache {
    /**
     * Its runtime type must suit the method called: a HashMap of HashMaps for getFloatValue, or
     * the context-holding object for getNetworkCacheDir and saveStream. Any other type makes the
     * cast throw ClassCastException.
     */
    public Object cache;

    public AnimationCache(Object cache) {
        this.cache = cache;
    }

    // Mode 2 leaves the backing object unset
    public AnimationCache(int mode) {
        if (mode != 2) {
            cache = new HashMap();
        }
    }

    /**
     * Returns the first float stored under key and then name. Returns NaN if either level is
     * missing or null, or if the array is empty.
     */
    public final float getFloatValue(Object key, String name) {
        if (!((HashMap)cache).containsKey(key)) {
            return Float.NaN;
        }
        
        HashMap map = (HashMap)((HashMap)cache).get(key);
        if (map != null && map.containsKey(name)) {
            float[] f = (float[])map.get(name);
            if (f == null) {
                return Float.NaN;
            }
            if (f.length > 0) {
                return f[0];
            }
        }
        return Float.NaN;
    }

    public final File getNetworkCacheDir() {
        com.airbnb.lottie.OperatorStrings lottieCache = (com.airbnb.lottie.OperatorStrings) cache;
        // If a plain file already has the directory's name, it is deleted first so that mkdirs can
        // create the directory in its place.
        File cacheDir = new File(lottieCache.context.getCacheDir(), "anim_network_cache");
        if (cacheDir.isFile()) {
            cacheDir.delete();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public final File saveStream(String key, InputStream inputStream, CacheFileType type) throws IOException {
        // The name always carries the .temp marker. For example, key "a/b.json" with ZIP gives
        // effective_anim_cache_abjson.temp.zip.
        String fileName = buildCacheFileName(key, type, true);
        File cachedFile = new File(getNetworkCacheDir(), fileName);
        try {
            FileOutputStream fos = new FileOutputStream(cachedFile);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    // Copies in 1024-byte chunks until read returns -1. Both streams are closed in
                    // finally blocks even when a read or write throws, so the caller's input
                    // stream is closed by this method.
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    fos.write(buffer, 0, bytesRead);
                }
                fos.flush();
            } finally {
                fos.close();
            }
        } finally {
            inputStream.close();
        }
        return cachedFile;
    }

    public static String buildCacheFileName(String input, CacheFileType type, boolean isTemp) {
        StringBuilder sb = StringBuilders.of("effective_anim_cache_");
        // Every run of non-word characters is removed, so keys that differ only in punctuation,
        // such as "a-b" and "a.b", produce the same file name.
        String sanitized = input.replaceAll("\\W+", "");
        sb.append(sanitized);
        String suffix;
        if (isTemp) {
            suffix = ".temp" + type.extension;
        } else {
            suffix = type.extension;
        }
        return sb.append(suffix).toString();
    }
}
