package com.google.android.material.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.google.android.material.elevation.ElevationOverlayProvider;

/**
 * Stand-in for material's MaterialShapeDrawable, drawn by the framework's GradientDrawable: a
 * filled and optionally stroked rectangle whose corners come from the shape model in the state
 * {@link #drawableState}. Cut corners ({@link CutCornerTreatment}) are drawn rounded.
 */
public class MaterialShapeDrawable extends GradientDrawable {

    /** The drawable's state. */
    public MaterialShapeDrawableState drawableState;

    /** Whether the shadow may be drawn from a bitmap (set by the card helper for non-round shapes). */
    public boolean shadowBitmapDrawingEnable;

    public MaterialShapeDrawable() {
        this(new ShapeAppearanceModel());
    }

    /** The style arguments are those of the owning view; this stand-in reads no shape attributes from them. */
    public MaterialShapeDrawable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(new ShapeAppearanceModel());
    }

    public MaterialShapeDrawable(ShapeAppearanceModel model) {
        this.drawableState = new MaterialShapeDrawableState(model);
        updateShape();
    }

    /** Gives the state an overlay provider for the context's theme. */
    public void initializeElevationOverlay(Context context) {
        this.drawableState.elevationOverlayProvider = new ElevationOverlayProvider(context);
        updateZ();
    }

    /** Applies the state to the drawing: corner radii from the model and the fill colour. */
    public void updateShape() {
        applyCorners(getBounds());
        if (drawableState.fillColor != null) {
            setColor(drawableState.fillColor);
        }
    }

    /** The resolved size of the top-left corner for the current bounds. */
    public float getTopLeftCornerResolvedSize() {
        return drawableState.shapeAppearanceModel.topLeftCornerSize.getCornerSize(getBoundsAsRectF());
    }

    /** The bounds as a RectF. */
    public RectF getBoundsAsRectF() {
        return new RectF(getBounds());
    }

    /** All four corners rounded and of one size. */
    public boolean isRoundRect() {
        ShapeAppearanceModel model = drawableState.shapeAppearanceModel;
        RectF bounds = getBoundsAsRectF();
        float size = model.topLeftCornerSize.getCornerSize(bounds);
        return model.topLeftCorner instanceof RoundedCornerTreatment
                && model.topRightCorner instanceof RoundedCornerTreatment
                && model.bottomRightCorner instanceof RoundedCornerTreatment
                && model.bottomLeftCorner instanceof RoundedCornerTreatment
                && model.topRightCornerSize.getCornerSize(bounds) == size
                && model.bottomRightCornerSize.getCornerSize(bounds) == size
                && model.bottomLeftCornerSize.getCornerSize(bounds) == size;
    }

    public void setFillColor(ColorStateList color) {
        drawableState.fillColor = color;
        setColor(color);
    }

    public void setShapeAppearanceModel(ShapeAppearanceModel model) {
        drawableState.shapeAppearanceModel = model;
        applyCorners(getBounds());
        invalidateSelf();
    }

    public void setStroke(float width, ColorStateList color) {
        setStroke(Math.round(width), color);
    }

    /** Scales the corner sizes, 0 square to 1 full size. */
    public void setInterpolation(float interpolation) {
        if (drawableState.interpolation != interpolation) {
            drawableState.interpolation = interpolation;
            applyCorners(getBounds());
            invalidateSelf();
        }
    }

    public void setElevation(float elevation) {
        if (drawableState.elevation != elevation) {
            drawableState.elevation = elevation;
            updateZ();
        }
    }

    /** The drawable's z is its own elevation above its parents' absolute elevation. */
    public void updateZ() {
        drawableState.z = drawableState.elevation + drawableState.parentAbsoluteElevation;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The state is null only while the framework constructor runs.
        if (drawableState != null) {
            applyCorners(bounds);
        }
        super.onBoundsChange(bounds);
    }

    private void applyCorners(Rect rect) {
        RectF bounds = new RectF(rect);
        ShapeAppearanceModel model = drawableState.shapeAppearanceModel;
        float s = drawableState.interpolation;
        float topLeft = model.topLeftCornerSize.getCornerSize(bounds) * s;
        float topRight = model.topRightCornerSize.getCornerSize(bounds) * s;
        float bottomRight = model.bottomRightCornerSize.getCornerSize(bounds) * s;
        float bottomLeft = model.bottomLeftCornerSize.getCornerSize(bounds) * s;
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    /** The drawable's state. */
    public static final class MaterialShapeDrawableState {
        public ShapeAppearanceModel shapeAppearanceModel;
        /** The elevation overlay provider, once initialised. */
        public ElevationOverlayProvider elevationOverlayProvider;
        public float parentAbsoluteElevation;
        public float elevation;
        public float z;
        public float interpolation = 1.0f;
        public ColorStateList fillColor;

        public MaterialShapeDrawableState(ShapeAppearanceModel model) {
            this.shapeAppearanceModel = model;
        }
    }
}
