package com.oplus.wrapper.provider;

/**
 * Stand-in for the vendor framework's public wrapper over hidden android.provider.Settings names.
 */
public final class Settings {

    private Settings() {
    }

    public static final class Secure {
        /** The platform's secure setting that is 1 once the setup wizard has finished. */
        public static final String USER_SETUP_COMPLETE = "user_setup_complete";

        private Secure() {
        }
    }
}
