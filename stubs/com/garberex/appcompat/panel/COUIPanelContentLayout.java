package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import panel.impl.PanelBgAnimator;

/**
 * Stand-in for the COUI library's COUIPanelContentLayout: the vertical body of a bottom-sheet
 * panel. It starts with its panel bar, which holds the drag handle, and then holds the children its
 * layout gives it.
 */
public class COUIPanelContentLayout extends LinearLayout {

    /** Set while the drag bar is being touched and its background fades in. */
    public boolean d;

    /** The drag bar's background fade, when one drives it. */
    public PanelBgAnimator e;

    private final FrameLayout panelBar;
    private final View dragView;

    public COUIPanelContentLayout(Context context) {
        this(context, null);
    }

    public COUIPanelContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPanelContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        panelBar = new FrameLayout(context);
        dragView = new View(context);
        GradientDrawable handle = new GradientDrawable();
        handle.setColor(Color.LTGRAY);
        handle.setCornerRadius(dp(2));
        dragView.setBackground(handle);
        panelBar.addView(dragView, new FrameLayout.LayoutParams(dp(32), dp(4), Gravity.CENTER));
        addView(panelBar, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(20)));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The handle the panel is dragged by. */
    public View getDragView() {
        return dragView;
    }

    /** The bar at the top of the panel that holds the drag handle. */
    public View getPanelBarView() {
        return panelBar;
    }
}
