package u9;

/**
 * Stand-in for the device-id SDK's helper for its second fallback id app (the files name it
 * u9.g_2).
 */
public class g_2 extends t9.b_2 {

    /** Holder of the single instance. */
    public static final class b_2 {
        public static final g_2 a = new g_2();

        private b_2() {
        }
    }
}
