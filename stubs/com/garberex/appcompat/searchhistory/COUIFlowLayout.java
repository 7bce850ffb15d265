package com.garberex.appcompat.searchhistory;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the COUI library's COUIFlowLayout: a ViewGroup that lays its children out in rows,
 * wrapping to a new row when one is full, and folds to its first row unless expanded. It keeps
 * the state its click and animation listeners use: the history items by chip id {@link #i}, the
 * item views {@link #j}, the running fold/expand animators {@link #k}, the fold and expand button
 * alphas {@link #r} and {@link #s} (negative: not animated yet), and the click listeners of the
 * fold ({@link #t}) and expand ({@link #u}) buttons.
 */
public class COUIFlowLayout extends ViewGroup {

    /** Layout version marker, read (and ignored) by the listeners. */
    public static int v = 0;

    /** History items by the id of the chip showing them. */
    public final SparseArray<HistoryItem> i = new SparseArray<>();

    /** Views of the history items, in order. */
    public final List<View> j = new ArrayList<>();

    /** Running fold/expand animators. */
    public final List<Animator> k = new ArrayList<>();

    /** The view last laid out at the end of the visible rows, or null. */
    public View o;

    /** Fold button alpha; negative while not animated. */
    public float r = -1.0F;

    /** Expand button alpha; negative while not animated. */
    public float s = -1.0F;

    public View.OnClickListener t;

    public View.OnClickListener u;

    /** Whether all rows show, rather than the first only. */
    public boolean expanded;

    public COUIFlowLayout(Context context) {
        super(context);
    }

    public COUIFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a fold/expand animation is running. */
    public boolean e() {
        for (Animator animator : k) {
            if (animator.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /** Cancels and forgets the fold/expand animations (the alphas keep the values they reached). */
    public void f() {
        List<Animator> running = new ArrayList<>(k);
        k.clear();
        for (Animator animator : running) {
            animator.cancel();
        }
    }

    public void setExpand(boolean expand) {
        if (this.expanded != expand) {
            this.expanded = expand;
            requestLayout();
        }
    }

    /** Update listener body: takes the animated button alphas present in the animator and redraws. */
    public static void a(COUIFlowLayout layout, ValueAnimator animator) {
        Object expandAlpha = animator.getAnimatedValue("expand_button_alpha");
        if (expandAlpha instanceof Float) {
            layout.s = (Float) expandAlpha;
        }
        Object foldAlpha = animator.getAnimatedValue("fold_button_alpha");
        if (foldAlpha instanceof Float) {
            layout.r = (Float) foldAlpha;
        }
        layout.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int innerWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int rows = 1;
        int widest = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (bounded && x > 0 && x + w > innerWidth) {
                if (!expanded) {
                    break;
                }
                height += rowHeight;
                rows++;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        int width = bounded ? maxWidth : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int innerWidth = right - left - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        o = null;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > innerWidth) {
                if (!expanded) {
                    // Children past the first row are left unplaced while folded.
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            int childLeft = getPaddingLeft() + x;
            int childTop = getPaddingTop() + y;
            child.layout(childLeft, childTop, childLeft + w, childTop + h);
            o = child;
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /** A history entry shown as a chip. */
    public static class HistoryItem {
        public final CharSequence text;

        public HistoryItem(CharSequence text) {
            this.text = text;
        }
    }

    /** Listener told when a history chip is clicked. */
    public interface OnItemClickListener {
        void onItemClick();
    }
}
