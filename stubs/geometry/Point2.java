package geometry;

import android.graphics.PointF;

/**
 * Stand-in for the 2D vector of the COUI physics animation engine.
 */
public class Point2 {
    public float x;
    public float y;

    public Point2() {
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point2 set(Point2 other) {
        this.x = other.x;
        this.y = other.y;
        return this;
    }

    /** Copies this point into target when it is a point (Point2 or PointF); other targets are left alone. */
    public void apply(Object target) {
        if (target instanceof Point2) {
            ((Point2) target).set(this);
        } else if (target instanceof PointF) {
            ((PointF) target).set(x, y);
        }
    }

    public void reset() {
        x = 0.0f;
        y = 0.0f;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
