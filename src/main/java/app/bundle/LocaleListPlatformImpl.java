/*
 * Adapts an Android LocaleList to LocaleListImpl by delegating every call to the wrapped list.
 * unwrap exposes that list so equals can compare two wrappers' platform lists directly.
 */
package app.bundle;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListPlatformImpl implements LocaleListImpl
{
    public final LocaleList localeList;
    
    public LocaleListPlatformImpl(final Object o) {
        // The argument is cast at construction, so anything but a LocaleList throws here rather
        // than on later use.
        this.localeList = (LocaleList)o;
    }
    
    @Override
    public final boolean equals(final Object o) {
        return this.localeList.equals(((LocaleListImpl)o).unwrap());
    }

    @Override
    public final Locale get(final int n) {
        return this.localeList.get(n);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.localeList.isEmpty();
    }
    
    @Override
    public final int size() {
        return this.localeList.size();
    }
    
    @Override
    public final String toLanguageTags() {
        return this.localeList.toLanguageTags();
    }
    
    @Override
    public final String toString() {
        return this.localeList.toString();
    }
    
    @Override
    public final Object unwrap() {
        return this.localeList;
    }
}
