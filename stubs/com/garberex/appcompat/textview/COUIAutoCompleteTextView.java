package com.garberex.appcompat.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Stand-in for the COUI library's COUIAutoCompleteTextView: a framework AutoCompleteTextView whose
 * hint colour {@link #K} and text colour {@link #L} are animated from outside; the next draw uses
 * them (0 leaves the styled colour).
 */
public class COUIAutoCompleteTextView extends AutoCompleteTextView {

    /** Hint colour to draw with; 0 for the styled one. */
    public int K;

    /** Text colour to draw with; 0 for the styled one. */
    public int L;

    public COUIAutoCompleteTextView(Context context) {
        super(context);
    }

    public COUIAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colours are set only when they differ, so setting them does not ask for endless redraws.
        if (K != 0 && getCurrentHintTextColor() != K) {
            setHintTextColor(K);
        }
        if (L != 0 && getCurrentTextColor() != L) {
            setTextColor(L);
        }
        super.onDraw(canvas);
    }
}
