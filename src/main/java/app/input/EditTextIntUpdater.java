/*
 * Writes each Integer value from a ValueAnimator into the f0 field of the given COUIEditText and
 * invalidates it so the change is drawn.
 */
package app.input;

import android.animation.ValueAnimator;

import com.garberex.appcompat.edittext.COUIEditText;

public final class EditTextIntUpdater implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        editText.f0 = (Integer)animation.getAnimatedValue();
        editText.invalidate();
    }

    public EditTextIntUpdater(COUIEditText editText) {
        this.editText = editText;
    }

    public final COUIEditText editText;
}
