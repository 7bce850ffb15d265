/*
 * Wraps a context in a ThemedContext that carries the materialThemeOverlay found in the view's
 * attributes or default style. Any android:theme or app theme attribute is then applied on top
 * with force, so it overrides the overlay's values.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

import themes.ThemedContext;

public final class ThemeOverlayUtils {
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray overlayAttributes = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeOverlayId = overlayAttributes.getResourceId(0, 0);
        overlayAttributes.recycle();
        // Wrapping is skipped when no overlay is set or when the context already carries that same
        // overlay, so repeated calls do not stack identical wrappers.
        boolean isCurrentThemeOverlay = (context instanceof ThemedContext) && ((ThemedContext) context).themeResource == themeOverlayId;
        if (themeOverlayId == 0 || isCurrentThemeOverlay) {
            return context;
        }

        final ThemedContext themedContext = new ThemedContext(context, themeOverlayId);
        // Read from the original context with no default style. android:theme takes precedence
        // over the app theme attribute.
        final TypedArray themeAttributes = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeResId = themeAttributes.getResourceId(0, 0);
        int appCompatThemeRes = themeAttributes.getResourceId(1, 0);
        themeAttributes.recycle();

        int themeToApply = themeResId != 0 ? themeResId : appCompatThemeRes;
        if (themeToApply != 0) {
            themedContext.getTheme().applyStyle(themeToApply, true);
        }
        return themedContext;
    }
}
