/*
 * Builds and maintains the drawables behind a Material card: a shape background, a stroked
 * foreground, and a stack holding the ripple, the stroke and the checked icon, all sharing one
 * ShapeAppearanceModel. The constructor takes the corner radius from the card attributes and calls
 * setShapeAppearanceModel, which pushes the model into each shape drawable that exists. With
 * compat padding, the inset helpers turn elevation and corner shape into insets for background and
 * foreground, and updateLayerInsets uses the same values with gravity to place the checked icon.
 */
package app.cardview;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.google.android.material.R;
import com.google.android.material.card.MaterialCardView;

import graphics.DrawableCompatHelper;

import java.util.Objects;
import java.util.WeakHashMap;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;


public final class CardHelper {

    /**
     * 1 minus this value, about 0.293, scales a rounded corner's size into the inset used below.
     */
    public static final double COS_45 = Math.cos(Math.toRadians(45.0D));

    public final MaterialCardView cardView;

    public final Rect contentPadding;

    public int strokeWidth;

    public Drawable foregroundDrawable;

    public final MaterialShapeDrawable cardBackground;

    public final MaterialShapeDrawable cardForeground;

    public int userPaddingLeft;

    public int userPaddingRight;

    public int gravity;

    public boolean backgroundSet;

    public ColorStateList strokeColor;

    public ShapeAppearanceModel shapeAppearanceModel;

    public MaterialShapeDrawable foregroundShape;

    public Drawable checkedIcon;

    public ColorStateList checkedIconTint;

    public RippleDrawable rippleDrawable;

    public LayerDrawable checkedLayer;

    public ColorStateList rippleColor;

    public boolean foregroundDirty;

    public CardHelper(MaterialCardView cardView, AttributeSet attrs, int defStyleAttr) {
        int defStyleRes = MaterialCardView.t;
        contentPadding = new Rect();
        backgroundSet = false;
        this.cardView = cardView;
        cardBackground = new MaterialShapeDrawable(cardView.getContext(), attrs, defStyleAttr, defStyleRes);
        cardBackground.initializeElevationOverlay(cardView.getContext());
        cardBackground.updateShape();
        ShapeAppearanceModel model = cardBackground.drawableState.shapeAppearanceModel;
        Objects.requireNonNull(model);
        ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder(model);
        // Only the corner radius is read from this array. When the attribute is absent, the
        // builder keeps the background's own corner sizes.
        TypedArray array = cardView.getContext().obtainStyledAttributes(attrs, R.styleable.CardView, defStyleAttr, R.style.CardView);
        int radiusIndex = R.styleable.CardView_cardCornerRadius;
        if (array.hasValue(radiusIndex)) {
            builder.setAllCornerSizes(array.getDimension(radiusIndex, 0.0F));
        }
        // The foreground has to exist before setShapeAppearanceModel below, which skips a null
        // foreground, so that it gets the same model.
        cardForeground = new MaterialShapeDrawable();
        setShapeAppearanceModel(new ShapeAppearanceModel(builder));
        array.recycle();
    }

    /**
     * Returns the largest inset over the four corners, each worked out from its treatment and its
     * resolved size on the background. Example: a rounded 16 px corner gives about 4.69, and a cut
     * 16 px corner gives 8.
     */
    public final float getMaxCornerInset() {
        float firstInset = this.getCornerInset(this.shapeAppearanceModel.topLeftCorner, this.cardBackground.getTopLeftCornerResolvedSize());
        CornerTreatment secondCorner = this.shapeAppearanceModel.topRightCorner;
        float max = Math.max(firstInset, this.getCornerInset(secondCorner, cardBackground.drawableState.shapeAppearanceModel.topRightCornerSize.getCornerSize(cardBackground.getBoundsAsRectF())));
        CornerTreatment thirdCorner = this.shapeAppearanceModel.bottomRightCorner;
        float thirdInset = this.getCornerInset(thirdCorner, cardBackground.drawableState.shapeAppearanceModel.bottomRightCornerSize.getCornerSize(cardBackground.getBoundsAsRectF()));
        CornerTreatment fourthCorner = this.shapeAppearanceModel.bottomLeftCorner;
        return Math.max(max, Math.max(thirdInset, this.getCornerInset(fourthCorner, cardBackground.drawableState.shapeAppearanceModel.bottomLeftCornerSize.getCornerSize(cardBackground.getBoundsAsRectF()))));
    }

    /**
     * A rounded treatment gives (1 - cos 45°) * size, a cut one size / 2, and any other treatment
     * gives 0.
     */
    public final float getCornerInset(CornerTreatment treatment, float size) {
        if (treatment instanceof RoundedCornerTreatment) {
            return (float) ((1.0D - COS_45) * size);
        }
        if (treatment instanceof CutCornerTreatment) {
            return size / 2.0F;
        }
        return 0.0F;
    }

    /**
     * Example: max elevation 4 on a card with rounded 16 px corners and corner padding on gives 6
     * + 4.69 = 10.69.
     */
    public final float getMaxCardInset() {
        return this.cardView.getMaxCardElevation() * 1.5F + (shouldPadCorners() ? getMaxCornerInset() : 0.0F);
    }

    /**
     * Builds the stack lazily, on the first call: a ripple masked by a shape from the current
     * model, the stroked foreground, and the checked icon at index 2, tagged with the
     * checked-layer id. Later calls return the same stack; only setCheckedIcon replaces its icon.
     */
    public final Drawable getContentDrawable() {
        if (this.rippleDrawable == null) {
            foregroundShape = new MaterialShapeDrawable(shapeAppearanceModel);
            rippleDrawable = new RippleDrawable(rippleColor, null, foregroundShape);
        }

        if (this.checkedLayer == null) {
            this.checkedLayer = new LayerDrawable(new Drawable[]{rippleDrawable, cardForeground, checkedIcon});
            this.checkedLayer.setId(2, R.id.mtrl_card_checked_layer_id);
        }

        return this.checkedLayer;
    }

    public final Drawable wrapWithInset(Drawable drawable) {
        int horizontalInset;
        int verticalInset;
        // Horizontal insets use the elevation once and vertical insets 1.5 times, each rounded up.
        // Example: elevation 4 and corner inset 4.69 give 9 and 11. Without compat padding the
        // wrapper has zero insets.
        if (cardView.getUseCompatPadding()) {
            verticalInset = (int) Math.ceil(getMaxCardInset());
            horizontalInset = (int) Math.ceil(cardView.getMaxCardElevation() + (shouldPadCorners() ? getMaxCornerInset() : 0.0F));
        } else {
            horizontalInset = 0;
            verticalInset = 0;
        }

        return new CompatInsetDrawable(drawable, horizontalInset, verticalInset, horizontalInset, verticalInset);
    }

    public final void updateContentBounds() {
        // The corner inset is added when corners need it. When preventCornerOverlap and compat
        // padding are both on, (1 − cos 45°) × card radius is taken off. The float is truncated to
        // int and added to every side of contentPadding.
        int inset = (int) (((cardView.getPreventCornerOverlap() && !cardBackground.isRoundRect()) || shouldPadCorners() ? getMaxCornerInset() : 0.0F)
                - (cardView.getPreventCornerOverlap() && cardView.getUseCompatPadding()
                ? (float) ((1.0D - COS_45) * cardView.getCardViewRadius()) : 0.0F));
        CardView card = this.cardView;
        Rect padding = contentPadding;
        card.g.set(padding.left + inset, padding.top + inset, padding.right + inset, padding.bottom + inset);
        CardView.k.l(card.i);
    }

    public final void updateBackgroundAndForeground() {
        if (!backgroundSet) {
            // While backgroundSet is true the card background is left alone. The foreground is
            // rewrapped on every call.
            cardView.setBackgroundInternal(wrapWithInset(cardBackground));
        }

        cardView.setForeground(this.wrapWithInset(foregroundDrawable));
    }

    public final void updateRippleColor() {
        RippleDrawable ripple = this.rippleDrawable;
        if (ripple != null) {
            ripple.setColor(this.rippleColor);
        }

    }

    public final void setCardBackgroundColor(ColorStateList color) {
        this.cardBackground.setFillColor(color);
    }

    /**
     * Places the checked icon (layer 2) in a width × height card and does nothing until
     * getContentDrawable has built the stack. Example: width and height 200, both user paddings 8,
     * no compat padding, gravity END|TOP give left 184, right 8, top 8, bottom 184.
     */
    public final void updateLayerInsets(int width, int height) {
        if (this.checkedLayer != null) {
            int verticalPadding;
            int horizontalPadding;
            if (cardView.getUseCompatPadding()) {
                // The paddings are doubled here because they cover both sides of the card.
                // Example: a max card inset of 10.69 gives 22.
                verticalPadding = (int) Math.ceil(getMaxCardInset() * 2.0F);
                horizontalPadding = (int) Math.ceil((cardView.getMaxCardElevation() + (shouldPadCorners() ? getMaxCornerInset() : 0.0F)) * 2.0F);
            } else {
                verticalPadding = 0;
                horizontalPadding = 0;
            }

            int gravity = this.gravity;
            // The icon is pinned to a side by setting the opposite inset to the leftover space.
            boolean isEnd = (gravity & Gravity.END) == Gravity.END;
            boolean isBottom = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM;
            int left = isEnd ? width - this.userPaddingLeft - this.userPaddingRight - horizontalPadding : this.userPaddingLeft;
            int bottom = isBottom ? this.userPaddingLeft : height - this.userPaddingLeft - this.userPaddingRight - verticalPadding;
            int right = isEnd ? this.userPaddingLeft : width - this.userPaddingLeft - this.userPaddingRight - horizontalPadding;
            int top = isBottom ? height - this.userPaddingLeft - this.userPaddingRight - verticalPadding : this.userPaddingLeft;

            MaterialCardView card = this.cardView;
            int start;
            int end;
            // swap the horizontal insets for right-to-left layouts
            if (card.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // In RTL the left and right insets swap, so END gravity pins the icon to the left
                // edge.
                start = right;
                end = left;
            } else {
                start = left;
                end = right;
            }

            checkedLayer.setLayerInset(2, start, top, end, bottom);
        }

    }

    /**
     * mutate() is called before tinting so the tint and alpha changes don't affect other users of
     * the same drawable. The alpha is 255 while the card is checked and 0 otherwise.
     */
    public final void setCheckedIcon(Drawable drawable) {
        if (drawable != null) {
            this.checkedIcon = drawable.mutate();
            DrawableCompatHelper.DrawableTintHelper.setTintList(this.checkedIcon, this.checkedIconTint);
            boolean checked = this.cardView.isChecked();
            Drawable icon = this.checkedIcon;
            if (icon != null) {
                icon.setAlpha(checked ? 255 : 0);
            }
        } else {
            this.checkedIcon = null;
        }

        // This takes effect only once the stack exists; until then, getContentDrawable reads
        // checkedIcon when it builds the stack.
        LayerDrawable layer = this.checkedLayer;
        if (layer != null) {
            layer.setDrawableByLayerId(R.id.mtrl_card_checked_layer_id, this.checkedIcon);
        }

    }

    public final void setShapeAppearanceModel(ShapeAppearanceModel model) {
        this.shapeAppearanceModel = model;
        cardBackground.setShapeAppearanceModel(model);
        MaterialShapeDrawable background = cardBackground;
        // Shadow bitmap drawing is on only when the shape is not a plain round rect.
        background.shadowBitmapDrawingEnable = !background.isRoundRect();
        MaterialShapeDrawable foreground = this.cardForeground;
        if (foreground != null) {
            foreground.setShapeAppearanceModel(model);
        }

        // foregroundShape exists only after getContentDrawable has run.
        MaterialShapeDrawable shape = this.foregroundShape;
        if (shape != null) {
            shape.setShapeAppearanceModel(model);
        }

    }

    /**
     * Corners are padded only when preventCornerOverlap and compat padding are both on and the
     * background is a round rect.
     */
    public final boolean shouldPadCorners() {
        return cardView.getPreventCornerOverlap() && cardBackground.isRoundRect() && cardView.getUseCompatPadding();
    }

    public final void updateStroke() {
        cardForeground.setStroke(strokeWidth, this.strokeColor);
    }
}
