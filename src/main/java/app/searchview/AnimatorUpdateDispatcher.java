/*
 * Routes animator frames by type. Type 0 hands the frame to the search view's static a method. Any
 * other type blurs the text switcher's previous view with a radius scaled from the animated value.
 * The view passed in must be of the class that its type expects, or the cast fails.
 */
package app.searchview;

import android.animation.ValueAnimator;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.ViewGroup;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.garberex.appcompat.textswitcher.COUITextSwitcher;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final ViewGroup view;
    // 0: search view animation, otherwise: text switcher blur
    public final int type;

    public AnimatorUpdateDispatcher(ViewGroup view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (this.type) {
            case 0:
                COUISearchViewAnimate.a((COUISearchViewAnimate) this.view, animation);
                return;
            default:
                COUITextSwitcher textSwitcher = (COUITextSwitcher) this.view;
                float floatValue = ((Float) animation.getAnimatedValue()).floatValue();
                // An animated value of 0.5 and an m of 20 give a blur radius of 10.
                float radius = floatValue * textSwitcher.m;
                // At a radius of zero or below no effect is set, so the previous one stays on the
                // view. RenderEffect itself needs API 31.
                if (radius > 0.0f) {
                    textSwitcher.getPreviousView().setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP));
                    return;
                }
                return;
        }
    }
}
