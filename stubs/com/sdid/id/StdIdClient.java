package com.sdid.id;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the device-id SDK's client of the system id service: asks the service for the ids
 * named by the keys.
 */
public final class StdIdClient {
    private static final StdIdClient INSTANCE = new StdIdClient();

    private StdIdClient() {
    }

    public static StdIdClient getInstance() {
        return INSTANCE;
    }

    /** The ids for the keys, as the device's id service answers them. */
    public HashMap queryIds(Context context, List keys) {
        return IdentifierManager.queryIds(context, keys);
    }
}
