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

    public AnimatorUpdateDispatcher(ViewGroup viewGroup, int i) {
        this.type = i;
        this.view = viewGroup;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (this.type) {
            case 0:
                COUISearchViewAnimate.a((COUISearchViewAnimate) this.view, animation);
                return;
            default:
                COUITextSwitcher cOUITextSwitcher = (COUITextSwitcher) this.view;
                // The animated value must be a Float; m scales it to the blur radius, e.g. 0.5 × m
                // of 20 gives radius 10.
                float floatValue = ((Float) animation.getAnimatedValue()).floatValue();
                float f = floatValue * cOUITextSwitcher.m;
                // A zero or negative radius sets nothing, so the previous view keeps whatever
                // effect it already had.
                if (f > 0.0f) {
                    cOUITextSwitcher.getPreviousView().setRenderEffect(RenderEffect.createBlurEffect(f, f, Shader.TileMode.CLAMP));
                    return;
                }
                return;
        }
    }
}
