package app.locale;

import android.icu.util.ULocale;

import java.util.Locale;

/**
 * Likely-subtag lookup used by the locale list helpers, over the platform's ICU data.
 */
public final class LikelySubtags {
    private LikelySubtags() {
    }

    /** The script the locale most likely uses (e.g. "Latn" for en, "Hant" for zh-TW); "" when unknown. */
    public static String getLikelyScript(Locale locale) {
        String script = ULocale.addLikelySubtags(ULocale.forLocale(locale)).getScript();
        return script != null ? script : "";
    }
}
