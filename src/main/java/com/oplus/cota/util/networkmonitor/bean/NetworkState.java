package com.oplus.cota.util.networkmonitor.bean;

/**
 * network state.
 */

public enum NetworkState {
    /**
     * network type.
     */
    WIFI, GPRS, NONE;

    /**
     * Enum constructors are always private. This one takes no arguments and sets no state.
     */
    private NetworkState() {
    }
}
