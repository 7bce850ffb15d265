/*
 * Writes each Integer value from a ValueAnimator into the L field of the given
 * COUIAutoCompleteTextView, then invalidates the view so the next draw picks up the value.
 */
package app.autocomplete;

import android.animation.ValueAnimator;

import com.garberex.appcompat.textview.COUIAutoCompleteTextView;

public final class AutoCompleteTextColorUpdater implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        textView.L = (Integer)animation.getAnimatedValue();
        textView.invalidate();
    }

    public AutoCompleteTextColorUpdater(COUIAutoCompleteTextView textView) {
        this.textView = textView;
    }

    public final COUIAutoCompleteTextView textView;
}
