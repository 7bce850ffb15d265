package app.lottie;

public enum CacheFileType {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    CacheFileType(String str) {
        extension = str;
    }

    @Override
    public final String toString() {
        // Returns the bare extension so the constant can be appended straight into file names.
        return extension;
    }
}
