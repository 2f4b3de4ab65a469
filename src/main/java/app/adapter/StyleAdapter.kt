/*
 * Shows style previews in a RecyclerView, loading each AdConfig's body with Glide and setting a
 * chosen icon, a change icon and a lock icon over it. Image loads carry the app version as their
 * cache signature. A visible item shows the chosen icon and plays a half-turn spin on the change
 * icon. The lock depends on the item's interval and on flags read from PreferenceStore, which is
 * created from the adapter's context if it does not exist yet. refresh rebinds every row so that
 * new flag values take effect.
 */
package app.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TableRow

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import text.word.swag.maker.R
import text.word.swag.maker.activity.StartActivity
import app.model.AdConfig
import app.rating.PreferenceStore

class StyleAdapter constructor(context: Context, styles: List<AdConfig>) : RecyclerView.Adapter<StyleAdapter.StyleHolder>(), TaggedAdapter {

    override val tag: String = StyleAdapter::class.java.name
    /**
     * Both fields are dereferenced with !! when counting and binding, so they must stay non-null
     * after construction.
     */
    var styles: List<AdConfig>? = null
    var context: Context? = null
    override var listener: ItemListener? = null

    inner class StyleHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val layoutRoot: ViewGroup = itemView.findViewById<ViewGroup>(R.id.layoutRoot)
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.imgItem)
        val chosenIcon: ImageView = itemView.findViewById<ImageView>(R.id.imgChosen)
        val lockIcon: ImageView = itemView.findViewById<ImageView>(R.id.imgLock)
        val changeIcon: ImageView = itemView.findViewById<ImageView>(R.id.imgChange)

        init {
            // The whole row takes the click, and the listener gets this adapter and the holder.
            layoutRoot.setOnClickListener(AspectRatioClickListener(this@StyleAdapter, this, 1))
        }
    }

    init {
        this.styles = styles
        this.context = context
    }

    override fun getItemCount(): Int {
        return styles!!.size
    }

    override fun onBindViewHolder(holder: StyleHolder, position: Int) {
        val item = styles!!.get(position)

        val layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        holder.itemView.layoutParams = layoutParams

        // Keying the cache on StartActivity.appVersion stops images cached under a different
        // version from being reused.
        Glide.with(context!!).load(item.body).signature(ObjectKey(StartActivity.appVersion.toString())).into(holder.imageView)

        if (item.visible) {
            holder.chosenIcon.visibility = View.VISIBLE
            holder.changeIcon.visibility = View.VISIBLE

            // Turns the icon from 0 to 180 degrees about its own centre (0.5 of its width and
            // height) over 400 ms at constant speed. It starts on every bind of a visible item, so
            // a row scrolled back into view plays it again.
            val anim = RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            anim.duration = 400
            anim.interpolator = LinearInterpolator()
            holder.changeIcon.startAnimation(anim)
        } else {
            // INVISIBLE keeps the chosen icon's space in the layout, while GONE removes the change
            // icon from the layout.
            holder.chosenIcon.visibility = View.INVISIBLE
            holder.changeIcon.visibility = View.GONE
        }

        // Show the lock unless the style is free, bought on its own or unlocked by premium
        if (item.interval != 66) {
            // Creates the shared store from this adapter's context when nothing has created it
            // yet.
            if (PreferenceStore.instance == null) {
                PreferenceStore.instance = PreferenceStore(context!!)
            }
            // The lock shows only when both the item's footer flag and sku_premium read false, and
            // the return skips the hiding below. Example: interval 5 with both flags false gives
            // VISIBLE, while either flag set to true falls through to GONE.
            if (!PreferenceStore.instance!!.readFlag(item.footer)) {
                if (PreferenceStore.instance == null) {
                    PreferenceStore.instance = PreferenceStore(context!!)
                }
                if (!PreferenceStore.instance!!.readFlag("sku_premium")) {
                    holder.lockIcon.visibility = View.VISIBLE
                    return
                }
            }
        }
        // Reached when interval is 66 or either flag is set. The lock must be hidden explicitly
        // because holders are recycled and may still show it from an earlier item.
        holder.lockIcon.visibility = View.GONE
    }

    /**
     * Rebinds every style, so purchases made since show without their lock.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewHolder: Int): StyleHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_style, viewGroup, false)

        return StyleHolder(view)
    }
}
