/*
 * Shows purchasable categories, each with an icon from the app's assets, a name and a buy button,
 * and forwards button presses to ItemListener. The click listener is set during binding rather
 * than in the holder. It reports through onItemLongClick, using the position captured at bind
 * time. The context is nullable but is dereferenced with !! on every bind.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.PurchaseItem
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import text.word.swag.maker.R
import text.word.swag.maker.activity.StartActivity

class CategoryShopAdapter(context: Context?, items: MutableList<PurchaseItem>) : RecyclerView.Adapter<CategoryShopAdapter.CategoryShopViewHolder>() {

    private val TAG: String = CategoryShopAdapter::class.java.name
    private var items: MutableList<PurchaseItem>
    private var context: Context?
    var listener: ItemListener? = null

    init {
        this.items = items
        this.context = context

    }

    override fun onBindViewHolder(holder: CategoryShopViewHolder, position: Int) {
        val categoryItem: PurchaseItem = items[position]

        holder.nameView.text = categoryItem.name

        Glide.with(context!!)
                .load("file:///android_asset/" + categoryItem.icon)
                .signature(ObjectKey(StartActivity.appVersion.toString()))
                .into(holder.image)

        // An empty note falls back to the default price string; any other note is shown on the
        // button as it is.
        if (categoryItem.note != "") {
            holder.buyButton.text = categoryItem.note
        } else {
            holder.buyButton.text = context!!.getString(R.string.common_price_default)
        }

        // A selected item gets a disabled button, and a disabled view does not deliver clicks, so
        // pressing it sends no callback.
        holder.buyButton.isEnabled = !categoryItem.selected

        // Each bind replaces the previous listener. The position used is the one passed to this
        // bind, not one read at tap time, so it stays as bound until the row is bound again.
        holder.buyButton.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemLongClick(TAG, position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryShopViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_shop, parent, false)
        return CategoryShopViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class CategoryShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: ViewGroup = itemView.findViewById(R.id.layoutRoot)
        var nameView: TextView = itemView.findViewById(R.id.tvItemName)
        var buyButton: TextView = itemView.findViewById(R.id.btnBuyItem)
        var image: ImageView = itemView.findViewById(R.id.imgItem)
    }
}
