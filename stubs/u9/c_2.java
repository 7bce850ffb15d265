package u9;

/**
 * Stand-in for the device-id SDK's helper for its first fallback id app (the files name it
 * u9.c_2).
 */
public class c_2 extends t9.b_2 {

    /** Holder of the single instance. */
    public static final class b_2 {
        public static final c_2 a = new c_2();

        private b_2() {
        }
    }
}
