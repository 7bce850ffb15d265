/*
 * Sets the input view's H to GONE when its animation ends or is cancelled, so an interrupted fade
 * still leaves it hidden.
 */
package app.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.garberex.appcompat.edittext.COUIInputView;

public final class IconHideListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after a cancel as well, so GONE is applied twice, which
        // does no harm.
        inputView.H.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        inputView.H.setVisibility(View.GONE);
    }

    public IconHideListener(COUIInputView inputView) {
        super();
        this.inputView = inputView;
    }

    public final COUIInputView inputView;
}
