/*
 * Forwards a click on a chip to an item listener, but only when the flow layout's i lookup holds a
 * COUIFlowLayout.HistoryItem under the chip's view id. The three captured values are checked with
 * CompatUtils on each click before use.
 */
package app.animation;

import android.view.View;

import com.garberex.appcompat.chip.COUIChip;
import com.garberex.appcompat.searchhistory.COUIFlowLayout;

import app.util.CompatUtils;

public final class ChipClickListener implements View.OnClickListener {

    public final COUIFlowLayout flowLayout;

    public final View view;

    public final COUIFlowLayout.OnItemClickListener itemClickListener;

    @Override
    public final void onClick(View clickedView) {
        COUIFlowLayout flowLayout = this.flowLayout;
        View chipView = this.view;
        COUIFlowLayout.OnItemClickListener itemClickListener = this.itemClickListener;
        int ignored = COUIFlowLayout.v;
        CompatUtils.checkParameterNotNull(flowLayout, "this$0");
        CompatUtils.checkParameterNotNull(chipView, "$view");
        CompatUtils.checkParameterNotNull(itemClickListener, "$onItemClickListener");
        // The clicked view argument is not used. The id comes from the captured view, which must
        // be a COUIChip or the cast throws ClassCastException. The item listener gets no item or
        // id, only the call.
        if ((COUIFlowLayout.HistoryItem) flowLayout.i.get(((COUIChip) chipView).getId()) != null) {
            itemClickListener.onItemClick();
        }
    }

    public ChipClickListener(COUIFlowLayout flowLayout, View view, COUIFlowLayout.OnItemClickListener itemClickListener) {
        this.flowLayout = flowLayout;
        this.view = view;
        this.itemClickListener = itemClickListener;
    }
}
