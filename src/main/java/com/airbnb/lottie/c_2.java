package com.airbnb.lottie;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's carrier-specific string lookup (it only lives in this package). b(operator, resId)
 * returns the operator's own variant of a string when the resources define one, named after the
 * string with the operator appended (e.g. "cota_title" for Vodafone: "cota_title_vodafone"), and
 * the string itself otherwise. The text is returned unformatted; callers format it.
 */
public final class c_2 {
    public final Context a_5;

    public c_2(Context context) {
        this.a_5 = context;
    }

    public final String b(String operator, int resId) {
        Resources resources = this.a_5.getResources();
        if (!TextUtils.isEmpty(operator)) {
            try {
                String variantName = resources.getResourceEntryName(resId) + "_"
                        + operator.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
                int variantId = resources.getIdentifier(variantName, "string", this.a_5.getPackageName());
                if (variantId != 0) {
                    return resources.getString(variantId);
                }
            } catch (Resources.NotFoundException e) {
                // No entry name for the id: fall back to the id itself below.
            }
        }
        return resources.getString(resId);
    }
}
