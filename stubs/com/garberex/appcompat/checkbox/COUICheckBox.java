package com.garberex.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stand-in for the COUI library's COUICheckBox: a framework CheckBox with a three-value state,
 * 0 unchecked, 1 partly checked, 2 checked (only 2 shows as checked). A click toggles 0 and 2
 * before the click listeners run; every change of state is told to the
 * {@link OnStateChangeListener}.
 */
public class COUICheckBox extends CheckBox {

    public static final int SELECT_NONE = 0;
    public static final int SELECT_PART = 1;
    public static final int SELECT_ALL = 2;

    private int state;
    private OnStateChangeListener stateChangeListener;
    private boolean settingState;

    public COUICheckBox(Context context) {
        super(context);
    }

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Listener for state changes. It has only a default method, so an implementor may leave it
     * out.
     */
    public interface OnStateChangeListener {
        default void onStateChanged(COUICheckBox checkBox, int state) {
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        settingState = true;
        super.setChecked(state == SELECT_ALL);
        settingState = false;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, state);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (settingState) {
            super.setChecked(checked);
            return;
        }
        // Also reached from the framework constructor (android:checked), before the fields above
        // are set up; the state then follows the attribute.
        setState(checked ? SELECT_ALL : SELECT_NONE);
    }

    @Override
    public void toggle() {
        setState(state == SELECT_ALL ? SELECT_NONE : SELECT_ALL);
    }
}
