package app.click;

import android.view.View;

import com.garberex.appcompat.card.c_2;

import app.util.CompatUtils;

/**
 * Click handler for one selectable entry; owner, selector and holder are checked non-null on every
 * click, not when the listener is built.
 */
public final class ItemSelectClickListener implements View.OnClickListener {

    public final c_2.b_2 owner;

    public final c_2.a_2 selector;

    public final c_2 holder;

    @Override
    public final void onClick(View view) {
        c_2.b_2 owner = this.owner;
        c_2.a_2 selector = this.selector;
        c_2 holder = this.holder;
        CompatUtils.checkParameterNotNull(owner, "this$0");
        CompatUtils.checkParameterNotNull(selector, "$selector");
        CompatUtils.checkParameterNotNull(holder, "this$1");
        // indexOf gives -1 when selector is not in owner.c, and that -1 is stored and passed on.
        int index = owner.c.indexOf(selector);
        if (index != holder.d) {
            holder.d = index;
        }

        // Called whether or not the index changed.
        owner.b(index);
    }

    public ItemSelectClickListener(c_2.b_2 owner, c_2.a_2 selector, c_2 holder) {
        this.owner = owner;
        this.selector = selector;
        this.holder = holder;
    }
}
