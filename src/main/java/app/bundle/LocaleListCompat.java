/*
 * Wraps an Android LocaleList behind LocaleListImpl so callers work with one compat type.
 * forLocales builds the platform list, and forLanguageTags parses a comma-separated tag string
 * into it. The query, equality and string methods all delegate to impl. LocaleHelper adds
 * pseudo-locale detection and a language, script and country match that relies on LikelySubtags.
 */
package app.bundle;

import android.os.LocaleList;

import app.locale.LikelySubtags;

import java.util.Locale;

public final class LocaleListCompat
{
    public static final LocaleListCompat EMPTY;
    public final LocaleListImpl impl;
    
    static {
        // One shared empty list, which forLanguageTags returns for null or empty input.
        EMPTY = forLocales(new Locale[0]);
    }
    
    public LocaleListCompat(final LocaleListImpl impl) {
        this.impl = impl;
    }
    
    public static LocaleListCompat forLocales(final Locale... locales) {
        // The platform LocaleList constructor rejects null or duplicate locales, so
        // forLanguageTags("en,en") throws instead of returning.
        final LocaleList localeList = Api24Impl.newLocaleList(locales);
        return new LocaleListCompat(new LocaleListPlatformImpl(localeList));
    }
    
    public static LocaleListCompat forLanguageTags(final String list) {
        if (list != null && !list.isEmpty()) {
            // A limit of -1 keeps trailing empty pieces, and no whitespace is trimmed, so "en, fr"
            // passes " fr" to the parser unchanged.
            final String[] tags = list.split(",", -1);
            final int length = tags.length;
            final Locale[] locales = new Locale[length];
            for (int i = 0; i < length; i++) {
                locales[i] = LocaleHelper.forLanguageTag(tags[i]);
            }
            return forLocales(locales);
        }
        return EMPTY;
    }
    
    public final Locale get(final int n) {
        return this.impl.get(n);
    }
    
    @Override
    public final boolean equals(final Object o) {
        // Equality and the hash both come from impl, so two compat lists wrapping equal platform
        // lists are equal.
        return o instanceof LocaleListCompat && this.impl.equals(((LocaleListCompat)o).impl);
    }
    
    public final String toLanguageTags() {
        return this.impl.toLanguageTags();
    }
    
    @Override
    public final int hashCode() {
        return this.impl.hashCode();
    }

    public final boolean isEmpty() {
        return this.impl.isEmpty();
    }
    
    public final int size() {
        return this.impl.size();
    }
    
    @Override
    public final String toString() {
        return this.impl.toString();
    }
    
    public static final class Api24Impl
    {
        public static LocaleList getAdjustedDefault() {
            return LocaleList.getAdjustedDefault();
        }
        
        public static LocaleList getDefault() {
            return LocaleList.getDefault();
        }
        
        public static LocaleList newLocaleList(final Locale... array) {
            return new LocaleList(array);
        }
    }
    
    public static final class LocaleHelper
    {
        public static final Locale[] PSEUDO_LOCALES;
        
        static {
            // isPseudoLocale matches these two locales exactly through equals, so a locale that
            // adds a variant or script to either one does not match.
            PSEUDO_LOCALES = new Locale[] { new Locale("en", "XA"), new Locale("ar", "XB") };
        }
        
        public static boolean isPseudoLocale(final Locale locale) {
            final Locale[] pseudo_LOCALES = LocaleHelper.PSEUDO_LOCALES;
            for (int length = pseudo_LOCALES.length, i = 0; i < length; ++i) {
                if (pseudo_LOCALES[i].equals(locale)) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Checks run in order: identical locales match; then different languages fail; then a
         * pseudo-locale on either side fails. Next, if locale has an empty likely script, the
         * countries decide. Otherwise both likely scripts must be equal.
         */
        public static boolean matchesLocale(final Locale locale, final Locale other) {
            boolean b = true;
            if (locale.equals(other)) {
                return true;
            }
            if (!locale.getLanguage().equals(other.getLanguage())) {
                return false;
            }
            if (!isPseudoLocale(locale) && !isPseudoLocale(other)) {
                final String script = LikelySubtags.getLikelyScript(locale);
                if (script.isEmpty()) {
                    final String country = locale.getCountry();
                    // A locale with no country matches any other locale of the same language. For
                    // example, "fr" matches "fr-CA" when its likely script is empty.
                    if (country.isEmpty() || country.equals(other.getCountry())) {
                        return b;
                    }
                    b = false;
                    return b;
                }
                return script.equals(LikelySubtags.getLikelyScript(other));
            }
            return false;
        }
        
        public static Locale forLanguageTag(final String tag) {
            return Locale.forLanguageTag(tag);
        }
    }
}
