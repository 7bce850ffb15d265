package com.garberex.appcompat.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stand-in for the COUI library's COUIChip: a checkable chip, here the framework CheckBox.
 */
public class COUIChip extends CheckBox {
    public COUIChip(Context context) {
        super(context);
    }

    public COUIChip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
