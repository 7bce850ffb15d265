package themes;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Stand-in for appcompat's ContextThemeWrapper as the material theme-overlay helper uses it: the
 * framework wrapper that also keeps the theme resource it was made with in {@link #themeResource}.
 */
public class ThemedContext extends ContextThemeWrapper {
    public final int themeResource;

    public ThemedContext(Context base, int themeResource) {
        super(base, themeResource);
        this.themeResource = themeResource;
    }
}
