/*
 * Drives press and release color feedback for a view. TouchListener starts pressAnimator on touch
 * down and calls release on up or cancel, while setPressed changes the state in code, either
 * animating or setting the background color at once. release starts releaseAnimator only when
 * animState is 1 and the view is not pressed. If the press animation is still running, it sets
 * pendingRelease so FeedbackAnimEndListener can play the release later. Both animators must be
 * assigned before touch events arrive.
 */
package app.touch;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import anim.AnimationHelper;

public final class TouchFeedback {

    public View feedbackView;
    public int duration = 367;

    public ObjectAnimator releaseAnimator;
    /**
     * Starts at 2. FeedbackAnimEndListener sets it to 1 and FeedbackResetListener sets it back to
     * 2.
     */
    public int animState = 2;
    
    public int normalColor;
    public int pressedColor;
    
    public boolean pressed;
    public ObjectAnimator pressAnimator;

    public PathInterpolator pressInterpolator = new PathInterpolator(0.17f, 0.17f, 0.67f, 1.0f);
    // Press and release share one curve.
    public PathInterpolator releaseInterpolator = pressInterpolator;
    // Set by the owner once the feedback view and animators are assigned.
    public boolean initialized = false;
    public AnimationHelper helper = new AnimationHelper();
    public boolean pendingRelease = false;
    public boolean resumeOnCancel = true;
    public boolean hapticEnabled = false;

    public boolean mouseSource = false;

    public TouchListener touchListener;

    {
        TouchListener listener = new TouchListener();
        touchListener = listener;
    }

    /**
     * isPressed is the new pressed state. animate chooses animating over jumping straight to the
     * color. Repeating the current state does nothing.
     */
    public final void setPressed(boolean isPressed, boolean animate) {
        // For example, calling setPressed(true, true) twice starts pressAnimator only once.
        if (pressed == isPressed) {
            return;
        }
        pressed = isPressed;
        
        // Both animators are stopped first so a new transition never runs alongside the previous
        // one.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        
        if (!isPressed) {
            if (!animate) {
                int c = normalColor;
                if (feedbackView != null) {
                    feedbackView.setBackgroundColor(c);
                }
            } else if (releaseAnimator != null) {
                releaseAnimator.start();
            }
        } else {
            if (!animate) {
                int c = pressedColor;
                if (feedbackView != null) {
                    feedbackView.setBackgroundColor(c);
                }
            } else if (pressAnimator != null) {
                pressAnimator.start();
            }
        }
    }

    public final void release() {
        // Both animators are dereferenced without a check, so they must be non-null here.
        if (pressAnimator.isRunning()) {
            pendingRelease = true;
        } else if (!releaseAnimator.isRunning() && animState == 1 && !pressed) {
            releaseAnimator.start();
        }
    }

    private final class TouchListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (v.isEnabled()) {
                if (v.isClickable()) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // mouseSource stays true until the next up or cancel, and it gates the
                            // haptic call below.
                            if (event.getSource() == -1) {
                                mouseSource = true;
                            }
                            // A down event restarts the press animation from the beginning unless
                            // setPressed has put the owner in the pressed state.
                            if (!pressed) {
                                if (releaseAnimator.isRunning()) releaseAnimator.cancel();
                                if (pressAnimator.isRunning()) pressAnimator.cancel();
                                pressAnimator.start();
                                if (hapticEnabled && feedbackView != null && mouseSource) {
                                    feedbackView.performHapticFeedback(302);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            release();
                            mouseSource = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // With resumeOnCancel false, a cancel starts no release, so the press
                            // color stays in place.
                            if (resumeOnCancel) {
                                release();
                            }
                            mouseSource = false;
                            break;
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch and click
            // handling still runs.
            return false;
        }
    }
}
