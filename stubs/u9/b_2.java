package u9;

import android.content.Context;

import com.sdid.id.IdentifierManager;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the device-id SDK's fallback id client (the files name it u9.b_2): remembers
 * which kind of id app serves the ids ({@link #b}) and asks it for the ids named by the keys.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    /** The kind of app that serves the ids, set by the caller's probe. */
    public String b;

    private b_2() {
    }

    public static b_2 l() {
        return INSTANCE;
    }

    /** The ids for the keys, as the device's id service answers them. */
    public HashMap f(Context context, List keys) {
        return IdentifierManager.queryIds(context, keys);
    }
}
