/*
 * Shows a list of quote strings in a RecyclerView, with one row per string, inflating item_quote
 * for each holder and setting the row's text when it is bound. Each holder wires its copy button
 * to a click listener and its root layout to a long-click listener, and both listeners get this
 * adapter and the holder. The bottom gap between rows is a dimension read once when the adapter is
 * built.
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

import text.word.swag.maker.R

class QuoteAdapter constructor(context: Context, list: List<String>) : RecyclerView.Adapter<QuoteAdapter.QuoteHolder>(), TaggedAdapter {

    override val tag: String = QuoteAdapter::class.java.name
    /**
     * Set from the constructor list. getItemCount and onBindViewHolder dereference it with !!, so
     * setting it to null later makes both of them throw.
     */
    var quotes: List<String>? = null
    override var listener: ItemListener? = null
    /**
     * The pixel size of common_icon_padding, truncated toward zero by toInt and used as every
     * row's bottom margin.
     */
    var iconPadding: Int = 0

    inner class QuoteHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val layoutRoot: ViewGroup = itemView.findViewById<ViewGroup>(R.id.layoutRoot)
        val quoteText: TextView = itemView.findViewById<TextView>(R.id.tvQuote)

        init {
            // The listeners are attached once per holder rather than on each bind. The copy button
            // takes taps and the whole row takes long presses.
            itemView.findViewById<TextView>(R.id.btnCopy).setOnClickListener(AppItemClickListener(this@QuoteAdapter, this, 1))
            layoutRoot.setOnLongClickListener(AppItemLongClickListener(this@QuoteAdapter, this, 1))
        }
    }

    init {
        this.quotes = list
        this.iconPadding = context.resources.getDimension(R.dimen.common_icon_padding).toInt()
    }

    override fun getItemCount(): Int {
        return quotes!!.size
    }

    override fun onBindViewHolder(holder: QuoteHolder, position: Int) {
        val str = quotes!!.get(position)

        // Row params are rebuilt on every bind: full width, wrapped height, centred, with the icon
        // padding as the bottom margin.
        val layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.bottomMargin = this.iconPadding
        holder.itemView.layoutParams = layoutParams

        holder.quoteText.text = str
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewHolder: Int): QuoteHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_quote, viewGroup, false)
        return QuoteHolder(view)
    }
}
