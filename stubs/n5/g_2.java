package n5;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * Stand-in for material's MaterialShapeDrawable (the files name it n5.g_2), drawn by the
 * framework's GradientDrawable: a filled and optionally stroked rectangle whose corners come from
 * the shape model in the state {@link #c}. Cut corners (n5.d_2) are drawn rounded.
 */
public class g_2 extends GradientDrawable {

    /** The drawable's state (MaterialShapeDrawableState). */
    public b_2 c;

    /** Whether the shadow may be drawn from a bitmap (set by the card helper for non-round shapes). */
    public boolean y_3;

    public g_2() {
        this(new k_2());
    }

    /** The style arguments are those of the owning view; this stand-in reads no shape attributes from them. */
    public g_2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(new k_2());
    }

    public g_2(k_2 model) {
        this.c = new b_2(model);
        r();
    }

    /** initializeElevationOverlay: gives the state an overlay provider for the context's theme. */
    public void l(Context context) {
        this.c.b = new e5.a_2(context);
        z();
    }

    /** Applies the state to the drawing: corner radii from the model and the fill colour. */
    public void r() {
        applyCorners(getBounds());
        if (c.fillColor != null) {
            setColor(c.fillColor);
        }
    }

    /** The resolved size of the top-left corner for the current bounds. */
    public float j() {
        return c.a.e.a(g());
    }

    /** The bounds as a RectF. */
    public RectF g() {
        return new RectF(getBounds());
    }

    /** isRoundRect: all four corners rounded and of one size. */
    public boolean m() {
        k_2 model = c.a;
        RectF bounds = g();
        float size = model.e.a(bounds);
        return model.a instanceof j_2 && model.b instanceof j_2 && model.c instanceof j_2 && model.d instanceof j_2
                && model.f.a(bounds) == size && model.g.a(bounds) == size && model.h.a(bounds) == size;
    }

    /** setFillColor. */
    public void o(ColorStateList color) {
        c.fillColor = color;
        setColor(color);
    }

    public void setShapeAppearanceModel(k_2 model) {
        c.a = model;
        applyCorners(getBounds());
        invalidateSelf();
    }

    /** setStroke(width, color). */
    public void u(float width, ColorStateList color) {
        setStroke(Math.round(width), color);
    }

    /** setInterpolation: scales the corner sizes, 0 square to 1 full size. */
    public void p(float interpolation) {
        if (c.interpolation != interpolation) {
            c.interpolation = interpolation;
            applyCorners(getBounds());
            invalidateSelf();
        }
    }

    /** setElevation. */
    public void n(float elevation) {
        if (c.elevation != elevation) {
            c.elevation = elevation;
            z();
        }
    }

    /** updateZ: the drawable's z is its own elevation above its parents' absolute elevation. */
    public void z() {
        c.z = c.elevation + c.m;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The state is null only while the framework constructor runs.
        if (c != null) {
            applyCorners(bounds);
        }
        super.onBoundsChange(bounds);
    }

    private void applyCorners(Rect rect) {
        RectF bounds = new RectF(rect);
        k_2 model = c.a;
        float s = c.interpolation;
        float topLeft = model.e.a(bounds) * s;
        float topRight = model.f.a(bounds) * s;
        float bottomRight = model.g.a(bounds) * s;
        float bottomLeft = model.h.a(bounds) * s;
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    /** MaterialShapeDrawableState. */
    public static final class b_2 {
        /** The shape model. */
        public k_2 a;
        /** The elevation overlay provider, once initialised. */
        public e5.a_2 b;
        /** The parents' absolute elevation. */
        public float m;
        public float elevation;
        public float z;
        public float interpolation = 1.0f;
        public ColorStateList fillColor;

        public b_2(k_2 model) {
            this.a = model;
        }
    }
}
