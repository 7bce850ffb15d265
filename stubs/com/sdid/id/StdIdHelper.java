package com.sdid.id;

/**
 * Stand-in for the device-id SDK's helper for the system id service.
 */
public class StdIdHelper extends IdHelper {

    /** Holder of the single instance. */
    public static final class Holder {
        public static final StdIdHelper INSTANCE = new StdIdHelper();

        private Holder() {
        }
    }
}
