/*
 * Binds each ModuleInfo in items to an AppViewHolder row. The label is resolved from the context's
 * locale, the icon is read from a PNG named after the package, and the checkbox reflects selected.
 * Each bind attaches a new SelectionClickListener that captures that row's position.
 */
package app.sim

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.cota.R

/**
 * Lists the recommended apps, each with an icon, a name and a checkbox.
 */
class RecommendedAppsAdapter(
    val context: Context,
    val items: ArrayList<ModuleInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val appHolder: AppViewHolder = holder as AppViewHolder
        val params = holder.itemView.getLayoutParams()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        appHolder.nameText.setText(items!![position]
            .resolveAppNameFromContext(this.context))
        appHolder.icon
            .setImageURI(Uri.parse("/data/cota/" + items!![position]!!.packageName + ".png"))
        // Checkbox state 2 stands for checked and 0 for unchecked. SelectionClickListener reads
        // the state back and compares it with the same 2.
        appHolder.checkBox.setState(if (items!![position].selected) 2 else 0)
        appHolder.checkBox.setOnClickListener(SelectionClickListener(this, position, appHolder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(this.context).inflate(R.layout.cota_app_item_card,
            parent,
            false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }
}
