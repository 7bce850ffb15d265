package com.google.android.material.bottomsheet;

/**
 * Stand-in for material's BottomSheetBehavior, holding what its helpers read and write: the sheet
 * background {@link #j}, the insets it keeps clear of ({@link #x} top, {@link #w} bottom,
 * {@link #n} gesture bottom), the flags choosing which insets become padding or margins, and the
 * sheet state.
 */
public class BottomSheetBehavior {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    /** The sheet's shape background, or null. */
    public com.google.android.material.shape.MaterialShapeDrawable j;
    /** Top system-bar inset. */
    public int x;
    /** Bottom system-window inset. */
    public int w;
    /** Bottom mandatory-gesture inset. */
    public int n;
    /** Bottom inset becomes bottom padding. */
    public boolean p;
    /** Left inset becomes left padding. */
    public boolean q;
    /** Right inset becomes right padding. */
    public boolean r;
    /** Left inset becomes the left margin. */
    public boolean t;
    /** Right inset becomes the right margin. */
    public boolean u;
    /** Top inset becomes the top margin. */
    public boolean v;

    public int state = STATE_COLLAPSED;
    public int peekHeight;
    /** The peek height in use, kept clear of the bottom insets. */
    public int calculatedPeekHeight;

    /** setState. */
    public void z(int state) {
        this.state = state;
    }

    /** Recomputes the peek height in use after the insets changed. */
    public void G() {
        calculatedPeekHeight = peekHeight + Math.max(w, n);
    }
}
