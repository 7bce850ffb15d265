package com.sdid.id;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the device-id SDK's fallback id client: remembers which kind of id app serves the
 * ids ({@link #appKind}) and asks it for the ids named by the keys.
 */
public final class FallbackIdClient {
    private static final FallbackIdClient INSTANCE = new FallbackIdClient();

    /** The kind of app that serves the ids, set by the caller's probe. */
    public String appKind;

    private FallbackIdClient() {
    }

    public static FallbackIdClient getInstance() {
        return INSTANCE;
    }

    /** The ids for the keys, as the device's id service answers them. */
    public HashMap queryIds(Context context, List keys) {
        return IdentifierManager.queryIds(context, keys);
    }
}
