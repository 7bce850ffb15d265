package app.bundle;

import java.util.Locale;

/**
 * Stand-in for androidx core's LocaleListInterface: the list of locales a LocaleListCompat wraps.
 */
public interface LocaleListImpl {
    Locale get(int index);

    boolean isEmpty();

    int size();

    String toLanguageTags();

    /** The platform list underneath. */
    Object unwrap();
}
