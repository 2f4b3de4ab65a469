/*
 * Shows a grid of images from UriSelection entries and switches each cell between a plain look and
 * a selection look. selectMode, set from outside, decides which overlay views appear when a cell
 * is bound; in selection mode each entry's selected flag shows or hides the check image. Taps and
 * long presses go to ItemListener together with the adapter's class name. A change to selectMode
 * or to a selected flag only shows after the affected cells are rebound.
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
import app.model.UriSelection
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import text.word.swag.maker.R
import text.word.swag.maker.activity.StartActivity

class CollectionAdapter(context: Context, items: MutableList<UriSelection>?, itemSize: Int) : RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>() {

    private val TAG: String = CollectionAdapter::class.java.name
    private var items: MutableList<UriSelection>?
    private var context: Context
    private var itemSize: Int = 0
    /**
     * Read only in onBindViewHolder; nothing in this adapter rebinds cells when it changes.
     */
    var selectMode: Boolean = false
    var listener: ItemListener? = null

    init {
        this.items = items
        this.context = context

        this.itemSize = itemSize
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        val uriSelection = items!![position]

        // Cells are itemSize wide and itemSize plus the grid margin tall; with an itemSize of 300
        // and a 10 px margin, a cell is 300 by 310.
        val params = TableRow.LayoutParams(itemSize, itemSize + context.resources.getDimension(R.dimen.margin_item_grid).toInt())
        params.gravity = Gravity.CENTER
        holder.itemView.layoutParams = params

        // asDrawable fixes the type of the loaded resource; the version signature keeps cached
        // images until StartActivity.appVersion changes.
        Glide.with(context).asDrawable().load(uriSelection.uri)
                .signature(ObjectKey(StartActivity.appVersion.toString()))
                .into(holder.image)

        // Every branch sets the visibility of all three overlays, so a recycled cell never keeps
        // the visibility it had in the other mode.
        if (selectMode) {
            holder.chosenView.visibility = View.VISIBLE
            holder.clickedView.visibility = View.INVISIBLE

            if (uriSelection.selected) {
                holder.chosenImage.visibility = View.VISIBLE
            } else {
                holder.chosenImage.visibility = View.INVISIBLE
            }
        } else {
            holder.clickedView.visibility = View.VISIBLE
            holder.chosenView.visibility = View.INVISIBLE
            holder.chosenImage.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_collection, parent, false)
        return CollectionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    inner class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: ViewGroup = itemView.findViewById(R.id.layoutRoot)
        var image: ImageView = itemView.findViewById(R.id.imgItem)
        var chosenImage: ImageView = itemView.findViewById(R.id.imgChosen)
        var chosenView: View = itemView.findViewById(R.id.viewChosen)
        var clickedView: View = itemView.findViewById(R.id.viewClicked)

        init {

            // The position is read at tap time and is NO_POSITION (-1) while the cell is being
            // removed.
            root.setOnClickListener { listener?.onItemClick(TAG, adapterPosition) }

            // Returning true consumes the long press, so onItemClick is not also sent.
            root.setOnLongClickListener { listener?.onItemLongClick(TAG, adapterPosition)
                return@setOnLongClickListener true
            }
        }
    }
}
