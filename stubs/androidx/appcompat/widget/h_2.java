package androidx.appcompat.widget;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a small keyed cache of the androidx/COUI libraries (the files name it h_2): a map
 * {@link #b} guarded by the lock {@link #a_5}.
 */
public class h_2 {

    /** Lock every read-check-write on {@link #b} holds. */
    public final Object a_5 = new Object();

    /** The entries by key. */
    public final Map<String, Object> b;

    /**
     * @param initialCapacity starting capacity of the map (0 for the default)
     */
    public h_2(int initialCapacity) {
        this.b = initialCapacity > 0 ? new HashMap<>(initialCapacity) : new HashMap<>();
    }
}
