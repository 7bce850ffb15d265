/*
 * Handles a tap on an app row's checkbox. It copies the checkbox state into that row's ModuleInfo,
 * counts the unselected items, and updates the GuideActivity's install button to match. The
 * adapter's context must be a GuideActivity, or the cast throws.
 */
package app.sim

import android.view.View
import color.ColorResolver
import cota.CotaLog
import com.garberex.appcompat.button.COUIButton
import com.oplus.cota.R
import com.oplus.cota.main.activity.GuideActivity
import java.util.ArrayList

internal class SelectionClickListener(
    private val adapter: RecommendedAppsAdapter,
    private val position: Int,
    private val holder: AppViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // State 2 sets selected; any other state clears it.
        adapter.items.get(position).selected = holder.checkBox.getState() == 2
        val unselected: MutableList<ModuleInfo?> = ArrayList()
        for (item in adapter.items) {
            if (!item.selected) {
                unselected.add(item)
            }
        }

        val unSelectSize = unselected.size
        // With three items, three unselected disables the button and two unselected re-enables it
        // and sets its colour. One or zero unselected leaves the button unchanged.
        if (unSelectSize == adapter.items.size) {
            // all unselected
            val activity: GuideActivity = adapter.context as GuideActivity
            val moduleBtn = activity.findViewById<COUIButton>(R.id.install_text_btn)!!
            CotaLog.logDebug(TAG, "all recommended apps unselected.")
            moduleBtn.setEnabled(false)
            moduleBtn.setText(R.string.cota_next)
        } else if (unSelectSize == adapter.items.size - 1) {
            // one selected
            val activity: GuideActivity = adapter.context as GuideActivity
            val moduleBtn = activity.findViewById<COUIButton>(R.id.install_text_btn)!!
            // The button is recoloured only when exactly one item is selected, and that includes
            // the step back from all unselected.
            moduleBtn.setDrawableColor(
                ColorResolver.resolve(adapter.context,
                    R.attr.couiColorPrimaryNeutral,
                    0))
            moduleBtn.setEnabled(true)
            moduleBtn.setText(R.string.cota_next)
        }
    }

    companion object {
        private const val TAG = "RecommendedAppsAdapter"
    }
}
