/*
 * Shows purchase categories as fixed-width text labels and reports taps through ItemListener
 * together with this adapter's class name. The purchased flag is shown by swapping both text color
 * and background. The list may be passed as null, but counting and binding dereference it with !!,
 * so a null list throws NullPointerException as soon as the RecyclerView asks for the count.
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
import app.model.PurchaseItem
import androidx.core.content.ContextCompat
import text.word.swag.maker.R

class CategoryAdapter(context: Context, items: MutableList<PurchaseItem>?) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private val TAG: String = CategoryAdapter::class.java.name
    private var items: MutableList<PurchaseItem>?
    private var context: Context
    private var itemWidth: Int = 0
    var listener: ItemListener? = null

    init {
        this.items = items
        this.context = context

        // Pixels, truncated to Int; every label gets this width whatever the length of its text.
        itemWidth = context.resources.getDimension(R.dimen.item_category_width).toInt()
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val categoryItem: PurchaseItem = items!![position]

        val params = TableRow.LayoutParams(itemWidth, TableRow.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        holder.itemView.layoutParams = params
        holder.label.text = categoryItem.name

        // Each branch sets both text color and background, so a recycled label never mixes the two
        // states.
        if (categoryItem.purchased) {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.colorIcon))
            holder.label.setBackgroundResource(R.color.bg_item_clicked)
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, android.R.color.white))
            holder.label.setBackgroundResource(android.R.color.transparent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: ViewGroup = itemView.findViewById(R.id.layoutRoot)
        var label: TextView = itemView.findViewById(R.id.tvItem)

        init {

            // Sends TAG, the class name, with the position read at tap time.
            root.setOnClickListener { listener?.onItemClick(TAG, adapterPosition) }
        }
    }
}
