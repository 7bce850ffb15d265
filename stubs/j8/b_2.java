package j8;

/**
 * Stand-in for the device-id SDK's helper for the system id service (the files name it j8.b_2).
 */
public class b_2 extends t9.b_2 {

    /** Holder of the single instance. */
    public static final class b_3 {
        public static final b_2 a = new b_2();

        private b_3() {
        }
    }
}
