package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for androidx appcompat's LinearLayoutCompat: a framework LinearLayout whose children
 * carry {@link a_2}, its LayoutParams.
 */
public class LinearLayoutCompat extends LinearLayout {

    public LinearLayoutCompat(Context context) {
        super(context);
    }

    public LinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public a_2 generateLayoutParams(AttributeSet attrs) {
        return new a_2(getContext(), attrs);
    }

    @Override
    protected a_2 generateDefaultLayoutParams() {
        LinearLayout.LayoutParams p = super.generateDefaultLayoutParams();
        return new a_2(p.width, p.height);
    }

    @Override
    protected a_2 generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? new a_2((MarginLayoutParams) lp) : new a_2(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof a_2;
    }

    /**
     * Stand-in for LinearLayoutCompat.LayoutParams (weight, height and margins of the framework's).
     */
    public static class a_2 extends LinearLayout.LayoutParams {
        public a_2(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public a_2(int width, int height) {
            super(width, height);
        }

        public a_2(ViewGroup.LayoutParams source) {
            super(source);
        }

        public a_2(MarginLayoutParams source) {
            super(source);
        }
    }
}
