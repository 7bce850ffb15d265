package androidx.core.widget;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

/**
 * Stand-in for androidx core's CompoundButtonCompat, over the framework API.
 */
public final class CompoundButtonCompat {
    private CompoundButtonCompat() {
    }

    /** The button's check drawable. */
    public static Drawable getButtonDrawable(CompoundButton button) {
        return button.getButtonDrawable();
    }
}
