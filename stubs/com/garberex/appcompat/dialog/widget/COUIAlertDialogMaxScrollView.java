package com.garberex.appcompat.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for the COUI library's COUIAlertDialogMaxScrollView: a dialog panel that scrolls and is
 * no wider or taller than its maximum sizes (0 for no limit).
 */
public class COUIAlertDialogMaxScrollView extends ScrollView {

    private int maxWidth;
    private int maxHeight;

    public COUIAlertDialogMaxScrollView(Context context) {
        super(context);
    }

    public COUIAlertDialogMaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAlertDialogMaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(COUIMaxHeightNestedScrollView.limit(widthMeasureSpec, maxWidth),
                COUIMaxHeightNestedScrollView.limit(heightMeasureSpec, maxHeight));
    }
}
