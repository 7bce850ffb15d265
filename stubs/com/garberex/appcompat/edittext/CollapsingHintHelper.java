package com.garberex.appcompat.edittext;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the COUI edit text's collapsing-hint helper. It belongs to the field
 * {@link #editText} and keeps the hint animation's state: {@link #hintAnimationEnabled} whether
 * the hint animates, {@link #hintPosition} its position, {@link #expansionFraction} its expansion
 * fraction, {@link #hintAlpha} its alpha, {@link #fieldHeight} the field height once known, and
 * {@link #animationEndCallbacks} the callbacks run when an animation ends.
 */
public class CollapsingHintHelper {
    public final EditText editText;
    public boolean hintAnimationEnabled = true;
    public float hintPosition;
    public float expansionFraction;
    public float hintAlpha = 1.0f;
    public float fieldHeight;
    public List<AnimationEndCallback> animationEndCallbacks = new ArrayList<>();

    /** Whether the hint currently sits collapsed above the text. */
    public boolean collapsed;

    public CollapsingHintHelper(EditText field) {
        this.editText = field;
    }

    /**
     * Settles the hint in its collapsed (expanded == true) or resting place and redraws the field
     * when asked. The stand-in jumps there; it runs no animation of its own.
     */
    public void settleHint(boolean expanded, boolean animate, boolean redraw) {
        collapsed = expanded;
        expansionFraction = expanded ? 1.0f : 0.0f;
        if (redraw) {
            editText.invalidate();
        }
    }

    /** Callback run when a hint animation ends. */
    public interface AnimationEndCallback {
        void onAnimationEnd();
    }
}
