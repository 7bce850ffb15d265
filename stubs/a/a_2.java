package a;

/**
 * Stand-in for a small arithmetic helper that the build tool lifted out of several library
 * classes (the files name it a.a_2).
 */
public final class a_2 {
    private a_2() {
    }

    /** (end - start) * fraction + start: linear interpolation from start towards end. */
    public static float i(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }
}
