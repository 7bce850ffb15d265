package color;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Stand-in for the COUI library's colour-attribute resolver (COUIContextUtil.getAttrColor; also
 * named app.color.ColorResolver and theme.ColorResolver by the files): the colour a theme
 * attribute holds in the context's theme.
 */
public final class ColorResolver {
    private ColorResolver() {
    }

    /** The colour of attr in the context's theme, or def when the theme does not set it. */
    public static int resolve(Context context, int attr, int def) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, def);
        } finally {
            array.recycle();
        }
    }
}
