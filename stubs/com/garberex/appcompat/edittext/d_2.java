package com.garberex.appcompat.edittext;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the COUI edit text's collapsing-hint helper (the files name it d_2). It belongs to
 * the field {@link #a} and keeps the hint animation's state: {@link #o} whether the hint
 * animates, {@link #p} its position, {@link #q} its expansion fraction, {@link #r} its alpha,
 * {@link #t} the field height once known, and {@link #m} the callbacks run when an animation ends.
 */
public class d_2 {
    public final EditText a;
    public boolean o = true;
    public float p;
    public float q;
    public float r = 1.0f;
    public float t;
    public List<a_2> m = new ArrayList<>();

    /** Whether the hint currently sits collapsed above the text. */
    public boolean collapsed;

    public d_2(EditText field) {
        this.a = field;
    }

    /**
     * Settles the hint in its collapsed (expanded == true) or resting place and redraws the field
     * when asked. The stand-in jumps there; it runs no animation of its own.
     */
    public void e(boolean expanded, boolean animate, boolean redraw) {
        collapsed = expanded;
        q = expanded ? 1.0f : 0.0f;
        if (redraw) {
            a.invalidate();
        }
    }

    /** Callback run when a hint animation ends. */
    public interface a_2 {
        void a();
    }
}
