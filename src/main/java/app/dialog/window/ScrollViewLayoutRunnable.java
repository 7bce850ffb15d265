/*
 * When run, compares a max-height scroll view's current height with its cap and, if it is below,
 * installs a listener that swallows every touch so the view cannot scroll.
 */
package app.dialog.window;

import com.garberex.appcompat.statement.COUIMaxHeightScrollView;

/**
 * 窗口 mainView 的 scrollView 未达到最大高度时，废弃其滑动事件。
 */
public final class ScrollViewLayoutRunnable implements Runnable {

    public final COUIMaxHeightScrollView scrollView;

    public ScrollViewLayoutRunnable(COUIMaxHeightScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // A height of 0 also counts as below the cap, so the listener is installed then too.
        if (scrollView.getHeight() < scrollView.getMaxHeight()) {
            scrollView.setOnTouchListener(new TouchConsumer());
        }
    }
}
