/*
 * Returns true for every touch event, so the view's own touch handling never receives it.
 */
package app.dialog.window;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消费所有触摸事件
 */
public final class TouchConsumer implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
