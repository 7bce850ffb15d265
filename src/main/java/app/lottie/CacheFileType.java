/*
 * Lists the two cache file kinds, each carrying the extension appended to cache file names and
 * returned by toString.
 */
package app.lottie;

public enum CacheFileType {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    CacheFileType(String extension) {
        this.extension = extension;
    }

    @Override
    public final String toString() {
        return extension;
    }
}
