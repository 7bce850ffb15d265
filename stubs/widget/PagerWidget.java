package widget;

import android.view.View;

import java.util.LinkedList;

/**
 * Stand-in for a COUI helper that keeps a screen's buttons readable at large font scales: each
 * attached view becomes a {@link PageItem}; whenever an attached view is laid out again, its text
 * is resized for the font scale (level 2 above a scale of 1.0, else level 1). {@link #callback}
 * hears when that is done.
 */
public class PagerWidget implements View.OnLayoutChangeListener {

    /** The attached views, in the order they were attached. */
    public LinkedList<PageItem> items = new LinkedList<>();

    /** Font scale of the attached views' configuration. */
    public float scale = 1.0f;

    /** Index of the item being updated. */
    public int currentIndex;

    /** Run after an item has been updated; may be null. */
    public Runnable callback;

    public PagerWidget() {
    }

    /** Attaches a view: it becomes an item and is updated whenever it is laid out again. */
    public void attach(View view) {
        scale = view.getResources().getConfiguration().fontScale;
        items.add(new PageItem(view));
        view.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            PageItem item = items.get(index);
            if (item.view == v) {
                currentIndex = index;
                item.update(scale > 1.0f ? 2 : 1);
                if (callback != null) {
                    callback.run();
                }
                return;
            }
        }
    }
}
