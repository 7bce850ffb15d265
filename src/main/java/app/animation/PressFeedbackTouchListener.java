/*
 * Drives a press-feedback image view's pressed state from touch events. A down event calls
 * b(true), and an up or cancel calls b(false). Every event is returned as not consumed, so the
 * view's own onTouchEvent still receives it.
 */
package app.animation;

import android.view.MotionEvent;
import android.view.View;

import com.garberex.appcompat.searchhistory.COUIPressFeedbackImageView;

import app.util.CompatUtils;

public final class PressFeedbackTouchListener implements View.OnTouchListener {

    public final COUIPressFeedbackImageView view;

    @Override
    public final boolean onTouch(View touchedView, MotionEvent event) {
        COUIPressFeedbackImageView imageView = this.view;
        int ignored = COUIPressFeedbackImageView.k;
        CompatUtils.checkParameterNotNull(imageView, "this$0");
        CompatUtils.checkNotNull(event, "motionEvent");
        // The view's screen position is written into j on every event, with x in j[0] and y in
        // j[1].
        imageView.getLocationOnScreen(imageView.j);
        // the result of this bounds test is not used
        if (event.getRawX() > (float) imageView.j[0] && event.getRawX() < (float) (imageView.getWidth() + imageView.j[0]) && event.getRawY() > (float) imageView.j[1] && event.getRawY() < (float) (imageView.j[1] + imageView.getHeight())) {
        }

        // UP falls through to CANCEL, so both release the pressed state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                imageView.b(true);
                break;
            }
            case MotionEvent.ACTION_UP: {
            }
            case MotionEvent.ACTION_CANCEL: {
                imageView.b(false);
                break;
            }
            // Move and all other actions leave the pressed state as it is.
            default:
        }

        return false;
    }

    public PressFeedbackTouchListener(COUIPressFeedbackImageView view) {
        this.view = view;
    }
}
