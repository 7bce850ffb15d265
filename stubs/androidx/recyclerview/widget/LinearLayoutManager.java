package androidx.recyclerview.widget;

/**
 * Stand-in for androidx's LinearLayoutManager: lays the rows out in one line, vertically or
 * horizontally. The callers construct it from the orientation alone.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int orientation;

    public LinearLayoutManager(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        this.orientation = orientation;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }
}
