package com.oplus.wrapper.telephony;

/**
 * Stand-in for the vendor framework's public wrapper over the platform TelephonyManager; it
 * delegates to the manager it wraps.
 */
public final class TelephonyManager {
    private final android.telephony.TelephonyManager telephonyManager;

    public TelephonyManager(android.telephony.TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    /** The number of SIM slots the modem serves. */
    public int getSimCount() {
        return telephonyManager.getActiveModemCount();
    }
}
