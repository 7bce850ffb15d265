package com.airbnb.lottie;

import android.content.Context;

/**
 * The app's carrier-specific string lookup (it only lives in this package). getString(operator,
 * resId) returns the string the operator is shown: the resources hold one text per string for every
 * operator, so it is the string itself. The text is returned unformatted; callers format it.
 */
public final class OperatorStrings {
    public final Context context;

    public OperatorStrings(Context context) {
        this.context = context;
    }

    public final String getString(String operator, int resId) {
        return this.context.getString(resId);
    }
}
