package widget;

import java.util.List;

/**
 * Stand-in for the task that moves a {@link PagerWidget} on from the item at index to the next
 * one (back to the first after the last), so that the next update reaches that item.
 */
public class PageScrollTask implements Runnable {

    public final PagerWidget widget;
    public final List<PageItem> items;
    public final int index;

    public PageScrollTask(PagerWidget widget, List<PageItem> items, int index) {
        this.widget = widget;
        this.items = items;
        this.index = index;
    }

    @Override
    public void run() {
        if (items == null || items.isEmpty()) {
            return;
        }
        widget.currentIndex = (index + 1) % items.size();
    }
}
