package com.oplus.os;

/**
 * Stand-in for the vendor SDK's exception for a call the device's OS version does not support.
 */
public class UnsupportedOsVersionException extends Exception {
    public UnsupportedOsVersionException() {
        super("not supported on this OS version");
    }
}
