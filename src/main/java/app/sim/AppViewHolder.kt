/*
 * Keeps the icon, name text and checkbox views of one app row, so binding a row does not search
 * the view tree again.
 */
package app.sim

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.textview.COUITextView
import com.makeramen.roundedimageview.RoundedImageView
import com.oplus.cota.R

class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup throws at construction if the inflated layout lacks that id.
     */
    @JvmField var icon: RoundedImageView = itemView.findViewById(R.id.app_icon)!!
    @JvmField var nameText: COUITextView = itemView.findViewById(R.id.app_name)!!
    @JvmField var checkBox: COUICheckBox = itemView.findViewById(R.id.app_check_box)!!
}
