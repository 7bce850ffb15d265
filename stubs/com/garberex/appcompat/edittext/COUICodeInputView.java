package com.garberex.appcompat.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the COUI library's COUICodeInputView: a row of {@link #c} boxes that each show one
 * entered character. Typing goes into the hidden field {@link #f}; its listeners move each
 * character into the entries {@link #e} and clear the field.
 */
public class COUICodeInputView extends LinearLayout {

    /** Number of characters in a code. */
    public int c = 6;

    /** The characters entered so far. */
    public List<String> e = new ArrayList<>();

    /** The field that receives the typing. */
    public TextView f;

    /** Listener told when the code is complete, or null. */
    public OnCodeCompleteListener completeListener;

    private final List<TextView> boxes = new ArrayList<>();

    public COUICodeInputView(Context context) {
        this(context, null);
    }

    public COUICodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int index = 0; index < c; index++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            boxes.add(box);
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
        f = new EditText(context);
        f.setAlpha(0.0f);
        addView(f, new LayoutParams(1, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the entries in the boxes, one character each, and clears the rest. */
    public static void a(COUICodeInputView view) {
        for (int index = 0; index < view.boxes.size(); index++) {
            view.boxes.get(index).setText(index < view.e.size() ? view.e.get(index) : "");
        }
    }

    /** Tells the listener once all boxes are filled. */
    public static void b(COUICodeInputView view) {
        if (view.e.size() >= view.c && view.completeListener != null) {
            view.completeListener.onCodeComplete(String.join("", view.e));
        }
    }

    public interface OnCodeCompleteListener {
        void onCodeComplete(String code);
    }
}
