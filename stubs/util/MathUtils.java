package util;

/**
 * Stand-in for a small arithmetic helper that the build tool lifted out of several library
 * classes.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /** (end - start) * fraction + start: linear interpolation from start towards end. */
    public static float lerp(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }
}
