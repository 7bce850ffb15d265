package com.garberex.appcompat.searchhistory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the COUI library's COUISearchHistoryView: a vertical LinearLayout holding the flow
 * layout of history chips {@link #flowContainer}.
 */
public class COUISearchHistoryView extends LinearLayout {

    /** Layout version marker, read (and ignored) by the listeners. */
    public static int z = 0;

    public COUIFlowLayout flowContainer;

    public COUISearchHistoryView(Context context) {
        this(context, null);
    }

    public COUISearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        flowContainer = new COUIFlowLayout(context);
        addView(flowContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
