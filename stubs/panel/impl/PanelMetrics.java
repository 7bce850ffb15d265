package panel.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.WindowInsets;

/**
 * Stand-in for the COUI panel's size rules: the bottom inset the panel keeps clear of, its bottom
 * margin, and whether the screen counts as large (smallest width 600 dp or more), where the panel
 * floats above the bottom edge instead of touching it.
 */
public final class PanelMetrics {
    private static final int LARGE_SCREEN_DP = 600;
    private static final int FLOATING_MARGIN_DP = 16;

    private PanelMetrics() {
    }

    /** Height of the navigation bar in this configuration's orientation, 0 when unknown. */
    public static int getBottomInset(Context context, Configuration configuration) {
        Resources resources = context.getResources();
        String name = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "navigation_bar_height_landscape" : "navigation_bar_height";
        int id = resources.getIdentifier(name, "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** 0 on a phone; on a large screen the floating margin above the navigation bar. */
    public static int getPanelBottomMargin(Context context, Configuration configuration, WindowInsets insets) {
        if (configuration.smallestScreenWidthDp < LARGE_SCREEN_DP) {
            return 0;
        }
        int navigation = insets != null ? insets.getInsets(WindowInsets.Type.navigationBars()).bottom : 0;
        return Math.round(FLOATING_MARGIN_DP * context.getResources().getDisplayMetrics().density) + navigation;
    }

    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= LARGE_SCREEN_DP;
    }
}
