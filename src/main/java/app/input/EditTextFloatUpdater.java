/*
 * Writes each Float value from a ValueAnimator into the g0 field of the given COUIEditText and
 * invalidates it so the change is drawn.
 */
package app.input;

import android.animation.ValueAnimator;

import com.garberex.appcompat.edittext.COUIEditText;

public final class EditTextFloatUpdater implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        editText.g0 = (Float)animation.getAnimatedValue();
        editText.invalidate();
    }

    public EditTextFloatUpdater(COUIEditText editText) {
        this.editText = editText;
    }

    public final COUIEditText editText;
}
