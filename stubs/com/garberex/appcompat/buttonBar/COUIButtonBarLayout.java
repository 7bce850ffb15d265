package com.garberex.appcompat.buttonBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the COUI library's COUIButtonBarLayout: the dialog's button bar. It counts its
 * visible buttons, keeps which one is recommended, pads its buttons vertically, and with a dynamic
 * layout stacks them when they do not fit side by side.
 */
public class COUIButtonBarLayout extends LinearLayout {

    private int recommendButtonId = View.NO_ID;
    private int verButVerPadding;
    private int verButPaddingOffset;
    private boolean dynamicLayout = true;

    public COUIButtonBarLayout(Context context) {
        super(context);
    }

    public COUIButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButtonBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Visible buttons in the bar. */
    public int getButtonCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Button && child.getVisibility() != View.GONE) {
                count++;
            }
        }
        return count;
    }

    public void setRecommendButtonId(int id) {
        this.recommendButtonId = id;
    }

    /** Vertical padding of each button (plus the offset) when the buttons are stacked. */
    public void setVerButVerPadding(int padding) {
        this.verButVerPadding = padding;
        applyButtonPadding();
    }

    public void setVerButPaddingOffset(int offset) {
        this.verButPaddingOffset = offset;
        applyButtonPadding();
    }

    public void setDynamicLayout(boolean dynamicLayout) {
        this.dynamicLayout = dynamicLayout;
        requestLayout();
    }

    private void applyButtonPadding() {
        if (getOrientation() != VERTICAL) {
            return;
        }
        int padding = verButVerPadding + verButPaddingOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Button) {
                child.setPadding(child.getPaddingLeft(), padding, child.getPaddingRight(), padding);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dynamicLayout && getOrientation() == HORIZONTAL
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            // Side by side the buttons would need more than the bar's width: stack them.
            if (getMeasuredWidth() > MeasureSpec.getSize(widthMeasureSpec)) {
                setOrientation(VERTICAL);
                applyButtonPadding();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
