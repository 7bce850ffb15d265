/*
 * On click, finds the selector's position in the owning choice list, stores it as the holder's
 * selected index, and asks the list to select that position.
 */
package app.click;

import android.view.View;

import com.garberex.appcompat.card.CardChoiceHolder;

import app.util.CompatUtils;

public final class ItemSelectClickListener implements View.OnClickListener {

    public final CardChoiceHolder.ChoiceList owner;

    public final CardChoiceHolder.Item selector;

    public final CardChoiceHolder holder;

    @Override
    public final void onClick(View view) {
        CardChoiceHolder.ChoiceList owner = this.owner;
        CardChoiceHolder.Item selector = this.selector;
        CardChoiceHolder holder = this.holder;
        CompatUtils.checkParameterNotNull(owner, "this$0");
        CompatUtils.checkParameterNotNull(selector, "$selector");
        CompatUtils.checkParameterNotNull(holder, "this$1");
        // indexOf gives -1 when selector is not in owner.items, and that -1 is stored and passed on.
        int index = owner.items.indexOf(selector);
        // The store is skipped when the index is unchanged, but select runs either way, so tapping
        // the current item selects it again.
        if (index != holder.selectedIndex) {
            holder.selectedIndex = index;
        }

        owner.select(index);
    }

    public ItemSelectClickListener(CardChoiceHolder.ChoiceList owner, CardChoiceHolder.Item selector, CardChoiceHolder holder) {
        this.owner = owner;
        this.selector = selector;
        this.holder = holder;
    }
}
