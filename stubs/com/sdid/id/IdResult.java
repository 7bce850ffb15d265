package com.sdid.id;

/**
 * Stand-in for the device-id SDK's result holder: the device's GUID.
 */
public final class IdResult {
    public final String guid;

    public IdResult(String guid) {
        this.guid = guid;
    }
}
