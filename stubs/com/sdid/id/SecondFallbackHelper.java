package com.sdid.id;

/**
 * Stand-in for the device-id SDK's helper for its second fallback id app.
 */
public class SecondFallbackHelper extends IdHelper {

    /** Holder of the single instance. */
    public static final class Holder {
        public static final SecondFallbackHelper INSTANCE = new SecondFallbackHelper();

        private Holder() {
        }
    }
}
