package panel.impl;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Stand-in for the COUI panel's background-fade update listener: each frame's "bgAlpha" value
 * becomes the animator's background alpha and the drag hint's alpha.
 */
public class BgAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PanelBgAnimator owner;
    public final TextView hintView;

    public BgAlphaUpdateListener(PanelBgAnimator owner, TextView hintView) {
        this.owner = owner;
        this.hintView = hintView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object value = animation.getAnimatedValue("bgAlpha");
        if (value instanceof Float) {
            owner.bgAlpha = (Float) value;
            if (hintView != null) {
                hintView.setAlpha(owner.bgAlpha);
            }
        }
    }
}
