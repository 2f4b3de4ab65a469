/*
 * Shows aspect-ratio choices as a row of text labels and reports taps by position to an
 * AspectRatioSelectListener. Each ItemState carries two independent flags: active picks the wider
 * cell width, and selected picks the highlight background, so a label can be wide without being
 * highlighted and the reverse. Both widths are read once in the constructor, and the flags are
 * read only during binding, so a change shows after the affected rows are rebound.
 */
package app.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ItemState
import text.word.swag.maker.R

class AspectRatioAdapter(context: Context, items: MutableList<ItemState>) : RecyclerView.Adapter<AspectRatioAdapter.AspectRatioViewHolder>() {

    private var items: MutableList<ItemState>
    private var smallWidth: Int = 0
    private var largeWidth: Int = 0
    var listener: AspectRatioSelectListener? = null

    init {
        this.items = items

        // Both widths are resource dimensions in pixels, truncated to Int.
        smallWidth = context.resources.getDimension(R.dimen.item_aspect_ratio_width_small).toInt()
        largeWidth = context.resources.getDimension(R.dimen.item_aspect_ratio_width_large).toInt()
    }

    override fun onBindViewHolder(holder: AspectRatioViewHolder, position: Int) {
        val itemState: ItemState = items[position]

        val params: TableRow.LayoutParams
        // Only the width depends on active; the height stays WRAP_CONTENT and the cell is
        // centered.
        if (itemState.active) {
            params = TableRow.LayoutParams(largeWidth, TableRow.LayoutParams.WRAP_CONTENT)
        } else {
            params = TableRow.LayoutParams(smallWidth, TableRow.LayoutParams.WRAP_CONTENT)
        }
        params.gravity = Gravity.CENTER
        holder.itemView.layoutParams = params

        holder.label.text = itemState.title

        // Both branches set a background, so a recycled label never keeps the previous row's
        // highlight.
        if (itemState.selected) {
            holder.label.setBackgroundResource(R.color.colorIcon)
        } else {
            holder.label.setBackgroundResource(android.R.color.transparent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AspectRatioViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_aspect_ratio, parent, false)
        return AspectRatioViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class AspectRatioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: ViewGroup = itemView.findViewById(R.id.layoutRoot)
        var label: TextView = itemView.findViewById(R.id.tvItem)

        init {

            // Reports adapterPosition read at tap time; it is NO_POSITION (-1) while the row is
            // being removed.
            root.setOnClickListener { listener?.onItemSelected(adapterPosition) }
        }
    }

    interface AspectRatioSelectListener {
        fun onItemSelected(position: Int)
    }
}
