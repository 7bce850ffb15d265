package com.sdid.id;

import android.content.Context;

/**
 * Stand-in for the device-id SDK's id-helper base: each helper keeps the application context it
 * queries the id service with.
 */
public class IdHelper {
    /** The application context, set before the helper is used. */
    public Context context;
}
