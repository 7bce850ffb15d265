package com.garberex.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the COUI library's COUIAlertDialogMaxLinearLayout: the dialog's parent panel, no
 * wider or taller than its maximum sizes (0 for no limit) and at least its needed minimum height;
 * the child named by {@link #setNeedReMeasureLayoutId(int)} gets the scroll minimum height.
 */
public class COUIAlertDialogMaxLinearLayout extends LinearLayout {

    private int maxWidth;
    private int maxHeight;
    private int scrollMinHeight;
    private int needMinHeight;
    private int needReMeasureLayoutId;

    public COUIAlertDialogMaxLinearLayout(Context context) {
        super(context);
    }

    public COUIAlertDialogMaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAlertDialogMaxLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Listener of the panel's layout passes; it has no required method. */
    public interface LayoutListener {
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setScrollMinHeight(int scrollMinHeight) {
        this.scrollMinHeight = scrollMinHeight;
        applyScrollMinHeight();
    }

    public void setNeedMinHeight(int needMinHeight) {
        this.needMinHeight = needMinHeight;
        setMinimumHeight(needMinHeight);
    }

    public void setNeedReMeasureLayoutId(int id) {
        this.needReMeasureLayoutId = id;
        applyScrollMinHeight();
    }

    private void applyScrollMinHeight() {
        if (needReMeasureLayoutId == 0 || needReMeasureLayoutId == View.NO_ID) {
            return;
        }
        View child = findViewById(needReMeasureLayoutId);
        if (child != null) {
            child.setMinimumHeight(scrollMinHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(COUIMaxHeightNestedScrollView.limit(widthMeasureSpec, maxWidth),
                COUIMaxHeightNestedScrollView.limit(heightMeasureSpec, maxHeight));
    }
}
