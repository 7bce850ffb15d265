/*
 * Sets a list view's touch mode to 0 by calling a static setTouchMode(AbsListView, int) found
 * through reflection on a wrapper class. If the first class name cannot be loaded, a name built
 * from a string table is used instead.
 */
package app.touch;

import android.util.Log;
import android.widget.AbsListView;

import java.lang.reflect.Method;
import java.util.Objects;

import strings.StringTable;

public final class TouchModeHelper {

    public static void applyTouchMode(AbsListView view) {
        // Class.forName acts only as a probe here, and any exception selects the fallback name.
        boolean wrapperExists = false;
        try {
            Class.forName("com.oplus.inner.widget.AbsListViewWrapper");
            wrapperExists = true;
        } catch (Exception _ignored) { }

        String wrapperClassName;
        if (wrapperExists) {
            wrapperClassName = "com.oplus.inner.widget.AbsListViewWrapper";
        } else {
            // Fallback class name is assembled from the string table
            Objects.requireNonNull(StringTable.getInstance());
            // Builds the 41-character name by looking up each entry of StringTable.indices, in
            // order, in StringTable.chars.
            char[] hidden = new char[41];
            for (int i = 0; i < 41; i++) {
                hidden[i] = StringTable.chars[StringTable.indices[i]];
            }
            wrapperClassName = String.valueOf(hidden);
        }
        try {
            Class<?> wrapperClass = Class.forName(wrapperClassName);
            Method setTouchMode = wrapperClass.getDeclaredMethod(
                    "setTouchMode", AbsListView.class, int.class);
            // The method is static, so the receiver is null. Any failure, such as a missing class
            // or method, is only logged at debug level.
            setTouchMode.invoke(null, view, 0);
        } catch (Exception e) {
            Log.d("AbsListViewNative", e.toString());
        }
    }
}
