package j8;

import android.content.Context;

import com.sdid.id.IdentifierManager;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the device-id SDK's client of the system id service (the files name it j8.a_2):
 * asks the service for the ids named by the keys.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 l() {
        return INSTANCE;
    }

    /** The ids for the keys, as the device's id service answers them. */
    public HashMap f(Context context, List keys) {
        return IdentifierManager.queryIds(context, keys);
    }
}
