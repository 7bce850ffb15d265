package com.garberex.appcompat.textswitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;

/**
 * Stand-in for the COUI library's COUITextSwitcher: the framework TextSwitcher whose outgoing
 * view is blurred by up to {@link #m} pixels while the texts switch.
 */
public class COUITextSwitcher extends TextSwitcher {

    /** Largest blur radius of the outgoing text. */
    public float m = 20.0f;

    public COUITextSwitcher(Context context) {
        super(context);
    }

    public COUITextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that shows the previous text: the one not currently displayed. */
    public View getPreviousView() {
        return getChildCount() < 2 ? getCurrentView() : getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }
}
