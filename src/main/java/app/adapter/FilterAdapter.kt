/*
 * Shows filter previews as bitmaps with a title, marks with a check image each card whose loaded
 * flag is set, and reports taps by position to a FilterSelectListener. The preview bitmaps come
 * straight from the ImageCard entries rather than through Glide. Each bind sets the bitmap, the
 * title and the check mark, so a recycled cell takes on all of the new card's state.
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
import app.model.ImageCard
import text.word.swag.maker.R

class FilterAdapter(context: Context, items: MutableList<ImageCard>) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    private var items: MutableList<ImageCard>
    private var context: Context
    var listener: FilterSelectListener? = null

    init {
        this.items = items
        this.context = context

        context.resources.getDimension(R.dimen.item_color_width)
        context.resources.getDimension(R.dimen.item_color_height)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val imageCard: ImageCard = items[position]

        // Cells wrap their content in both directions, so their size follows the layout and the
        // bitmap.
        val params = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        holder.itemView.layoutParams = params

        // The bitmap is shown as given; no scaling or caching happens in this adapter.
        holder.image.setImageBitmap(imageCard.image)
        holder.nameView.text = imageCard.title

        // Both branches set visibility, so a recycled cell never keeps the previous card's check
        // mark.
        if (imageCard.loaded) {
            holder.chosenImage.visibility = View.VISIBLE
        } else {
            holder.chosenImage.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)
        return FilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.imgItem)
        var chosenImage: ImageView = itemView.findViewById(R.id.imgChosen)
        var nameView: TextView = itemView.findViewById(R.id.tvItemName)

        init {

            // The root is looked up only to attach the click. A tap reports adapterPosition read
            // at tap time, which is NO_POSITION (-1) while the cell is being removed.
            itemView.findViewById<ViewGroup>(R.id.layoutRoot).setOnClickListener { listener?.onItemSelected(adapterPosition) }
        }
    }

    interface FilterSelectListener {
        fun onItemSelected(position: Int)
    }
}
