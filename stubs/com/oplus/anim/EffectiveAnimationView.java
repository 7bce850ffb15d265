package com.oplus.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the Oplus EffectiveAnimation library's EffectiveAnimationView (an animation
 * renderer). It renders nothing: it is a framework ImageView that takes the raw animation resource
 * and a play call and keeps them.
 */
public class EffectiveAnimationView extends ImageView {

    private int animationResId;
    private boolean playing;

    public EffectiveAnimationView(Context context) {
        super(context);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The animation to show: a raw resource (an animation JSON). A new animation starts stopped.
     * The resource must exist, as it must for the real renderer.
     */
    public void setAnimation(int rawRes) {
        getResources().getResourceName(rawRes);
        animationResId = rawRes;
        playing = false;
    }

    /** playAnimation(): plays the animation set last. */
    public void e() {
        playing = animationResId != 0;
    }
}
