package com.google.android.material.shape;

import android.graphics.RectF;

/**
 * Stand-in for material's CornerSize as the shape model holds it: an absolute size in pixels,
 * never more than half the shorter side of the bounds it is resolved against.
 */
public final class CornerSize {
    public final float size;

    public CornerSize(float size) {
        this.size = size;
    }

    /** The size in pixels for these bounds. */
    public float getCornerSize(RectF bounds) {
        float limit = Math.min(bounds.width(), bounds.height()) / 2.0f;
        return limit > 0.0f ? Math.min(size, limit) : size;
    }
}
