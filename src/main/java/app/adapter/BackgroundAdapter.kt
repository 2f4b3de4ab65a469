/*
 * Shows background images as tiles whose height is a third of the screen width left after the side
 * margins, and reports the tapped position to a BackgroundSelectListener. The tile size is
 * computed once in the constructor from display metrics and a margin resource. Each bind reapplies
 * that size and starts a Glide load from the item's uri.
 */
package app.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableRow
import androidx.recyclerview.widget.RecyclerView
import app.model.BackgroundItem
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import text.word.swag.maker.R
import text.word.swag.maker.activity.StartActivity

class BackgroundAdapter(context: Context, items: MutableList<BackgroundItem>) : RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder>() {

    private var items: MutableList<BackgroundItem>
    private var context: Context
    private var itemWidth: Int = 0
    var listener: BackgroundSelectListener? = null

    init {
        this.items = items
        this.context = context

        // Example: a 1080 px screen with a 16 px margin gives 1080 - 32 = 1048, truncated to Int
        // before dividing, then 1048 / 3 = 349 by integer division. The value is fixed at
        // construction, so a later change of screen width does not alter it.
        itemWidth = (context.resources.displayMetrics.widthPixels - 2 * context.resources
                .getDimension(R.dimen.album_activity_horizontal_margin)).toInt() / 3
    }

    override fun onBindViewHolder(holder: BackgroundViewHolder, position: Int) {
        val backgroundItem: BackgroundItem = items[position]

        val params: TableRow.LayoutParams
        // The width fills the parent, while the computed size is used as the height.
        params = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, itemWidth)
        params.gravity = Gravity.CENTER
        holder.itemView.layoutParams = params

        // The cache key includes the app version, so the same uri is loaded again after appVersion
        // changes.
        Glide.with(context).load(backgroundItem.uri)
                .signature(ObjectKey(StartActivity.appVersion.toString()))
                .into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_background, parent, false)
        return BackgroundViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class BackgroundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: ViewGroup = itemView.findViewById(R.id.layoutRoot)
        var image: ImageView = itemView.findViewById(R.id.imgItem)

        init {

            // A tap anywhere on the root reports the adapterPosition read at tap time.
            root.setOnClickListener { listener?.onItemSelected(adapterPosition) }
        }
    }

    interface BackgroundSelectListener {
        fun onItemSelected(position: Int)
    }
}
