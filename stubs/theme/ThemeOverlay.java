package theme;

import android.content.Context;

/**
 * Stand-in for the COUI library's theme overlay helper (the files also name it ThemeHelper): it
 * lays the system's COUI theme customisation (accent-colour overlays) over a context's theme
 * before its views are inflated. This host has no COUI theme customisation, so there is no overlay
 * to lay and the context's own theme stays as it is.
 */
public final class ThemeOverlay {

    public static String TAG = "COUIThemeOverlay";

    private ThemeOverlay() {
    }

    public static final class Holder {
        public static final ThemeOverlay INSTANCE = new ThemeOverlay();

        private Holder() {
        }
    }

    /** Lays the system's theme overlays over context's theme; with none, the theme is unchanged. */
    public void applyThemeOverlays(Context context) {
    }
}
