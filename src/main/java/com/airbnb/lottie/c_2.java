package com.airbnb.lottie;

import android.content.Context;

/**
 * The app's carrier-specific string lookup (it only lives in this package). b(operator, resId)
 * returns the string the operator is shown: the resources hold one text per string for every
 * operator, so it is the string itself. The text is returned unformatted; callers format it.
 */
public final class c_2 {
    public final Context a_5;

    public c_2(Context context) {
        this.a_5 = context;
    }

    public final String b(String operator, int resId) {
        return this.a_5.getString(resId);
    }
}
