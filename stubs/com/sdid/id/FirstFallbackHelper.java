package com.sdid.id;

/**
 * Stand-in for the device-id SDK's helper for its first fallback id app.
 */
public class FirstFallbackHelper extends IdHelper {

    /** Holder of the single instance. */
    public static final class Holder {
        public static final FirstFallbackHelper INSTANCE = new FirstFallbackHelper();

        private Holder() {
        }
    }
}
