package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for androidx's CardView: a framework FrameLayout whose content padding {@link #g} is
 * applied to the view by the implementation {@link #k} through the card's delegate {@link #i}.
 */
public class CardView extends FrameLayout {

    /** The card's implementation, shared by all cards. */
    public static final CardViewImpl k = new CardViewImpl();

    /** Content padding, applied by {@code k.l(i)}. */
    public final Rect g = new Rect();

    /** This card as its implementation sees it. */
    public final CardViewDelegate i = new CardViewDelegate(this);

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The card as handed to {@link CardViewImpl}. */
    public static class CardViewDelegate {
        public final CardView card;

        public CardViewDelegate(CardView card) {
            this.card = card;
        }
    }

    /** The card implementation: turns the content padding into the view's padding. */
    public static class CardViewImpl {
        /** updatePadding: the card's padding becomes its content padding. */
        public void l(CardViewDelegate delegate) {
            Rect padding = delegate.card.g;
            delegate.card.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }
}
