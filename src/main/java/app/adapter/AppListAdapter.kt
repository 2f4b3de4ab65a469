/*
 * Shows one row per AppInfo in a RecyclerView and forwards taps and long presses to an
 * ItemListener. The constructor reads the row spacing once. onCreateViewHolder inflates item_app,
 * and onBindViewHolder sizes each row, starts a Glide load for the image and fills the two text
 * views. The list is kept by reference, not copied, so the RecyclerView only shows changes to it
 * after the adapter is notified.
 */
package app.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.AppInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import text.word.swag.maker.R
import text.word.swag.maker.activity.StartActivity

/**
 * Lists AppInfo entries: the image, the name and the description of each app.
 * The third value is not read here.
 */
class AppListAdapter(context: Context, items: MutableList<AppInfo>) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    private val TAG: String = AppListAdapter::class.java.name
    private var items: MutableList<AppInfo>
    private var context: Context
    var listener: ItemListener? = null
    private var iconPadding: Int = 0

    init {
        this.items = items
        this.context = context

        // Resource dimension in pixels, truncated to Int; it becomes the bottom margin under every
        // row.
        iconPadding = context.resources.getDimension(R.dimen.common_icon_padding).toInt()
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appInfo: AppInfo = items[position]

        // Layout params are rebuilt on each bind, so a recycled view never keeps the sizing of the
        // row it showed before.
        val params = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        params.bottomMargin = iconPadding
        holder.itemView.layoutParams = params

        // The signature adds the app version to Glide's cache key, so cached images are reused
        // until StartActivity.appVersion changes.
        Glide.with(context).load(appInfo.image)
                .signature(ObjectKey(StartActivity.appVersion.toString()))
                .into(holder.image)
        holder.nameView.text = appInfo.name
        holder.descriptionView.text = appInfo.description
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: ViewGroup = itemView.findViewById(R.id.layoutRoot)
        var image: ImageView = itemView.findViewById(R.id.imgItem)
        var nameView: TextView = itemView.findViewById(R.id.tvNameApp)
        var descriptionView: TextView = itemView.findViewById(R.id.tvDes)

        init {

            // adapterPosition is read when the tap happens, so it reflects moves since binding; it
            // is RecyclerView.NO_POSITION (-1) while the row is being removed.
            root.setOnClickListener { listener?.onItemClick(TAG, adapterPosition) }

            // The lambda returns true, which ends the gesture here instead of leaving the long
            // press unhandled.
            root.setOnLongClickListener {
                listener?.onItemLongClick(TAG, adapterPosition)
                return@setOnLongClickListener true
            }
        }
    }
}
