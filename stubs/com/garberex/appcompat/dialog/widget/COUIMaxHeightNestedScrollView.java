package com.garberex.appcompat.dialog.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * Stand-in for the COUI library's COUIMaxHeightNestedScrollView: a NestedScrollView no taller than
 * its maximum height (0 for no limit), which tells its {@link ConfigChangeListener} about
 * configuration changes.
 */
public class COUIMaxHeightNestedScrollView extends NestedScrollView {

    private int maxHeight;
    private ConfigChangeListener configChangeListener;

    public COUIMaxHeightNestedScrollView(Context context) {
        super(context);
    }

    public COUIMaxHeightNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIMaxHeightNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Listener for configuration changes of the view. Its method is a default one, so an
     * implementor may leave it out.
     */
    public interface ConfigChangeListener {
        default void onConfigurationChanged(Configuration newConfig) {
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        this.configChangeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configChangeListener != null) {
            configChangeListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, limit(heightMeasureSpec, maxHeight));
    }

    /** The spec capped at max pixels; a max of 0 leaves it as it is. */
    static int limit(int measureSpec, int max) {
        if (max <= 0) {
            return measureSpec;
        }
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
    }
}
