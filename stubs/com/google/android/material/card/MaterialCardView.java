package com.google.android.material.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * Stand-in for material's MaterialCardView: a card (framework FrameLayout underneath) with the
 * elevation, padding and corner settings its helper reads, and a checked state.
 */
public class MaterialCardView extends CardView {

    /** The card's default style resource. */
    public static int t = com.google.android.material.R.style.CardView;

    public float maxCardElevation;
    public boolean useCompatPadding = false;
    public boolean preventCornerOverlap = true;
    public float cardViewRadius;
    public boolean checked;

    public MaterialCardView(Context context) {
        super(context);
    }

    public MaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMaxCardElevation() {
        return maxCardElevation;
    }

    public boolean getUseCompatPadding() {
        return useCompatPadding;
    }

    public boolean getPreventCornerOverlap() {
        return preventCornerOverlap;
    }

    public float getCardViewRadius() {
        return cardViewRadius;
    }

    /** Sets the background the helper built, bypassing any card-level handling. */
    public void setBackgroundInternal(Drawable drawable) {
        super.setBackground(drawable);
    }

    public boolean isChecked() {
        return checked;
    }
}
