package com.garberex.appcompat.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the COUI library's COUIInputView: a horizontal LinearLayout holding an input
 * field's trailing icon {@link #H} (faded in and out) and its suffix text {@link #S} (shown after
 * the icon hides).
 */
public class COUIInputView extends LinearLayout {

    /** The trailing icon. */
    public View H;

    /** The suffix text. */
    public View S;

    public COUIInputView(Context context) {
        this(context, null);
    }

    public COUIInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        H = new ImageView(context);
        S = new TextView(context);
        S.setVisibility(GONE);
        addView(H);
        addView(S);
    }
}
