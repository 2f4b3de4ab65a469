/*
 * Shows a strip of color choices in which each Option is drawn either as a solid color parsed from
 * its label or as an image loaded from its label. The first cell is always the color-picker
 * button. A check image marks each option whose enabled flag is set. The cell size comes from two
 * dimension resources read once, and taps report the position to a ColorSelectListener.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableRow
import androidx.recyclerview.widget.RecyclerView
import app.model.Option
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import text.word.swag.maker.R
import text.word.swag.maker.activity.StartActivity

class ColorAdapter(context: Context, items: MutableList<Option>) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    private var items: MutableList<Option>
    private var context: Context
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0
    var listener: ColorSelectListener? = null

    init {
        this.items = items
        this.context = context

        itemWidth = context.resources.getDimension(R.dimen.item_color_width).toInt()
        itemHeight = context.resources.getDimension(R.dimen.item_color_height).toInt()
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val option: Option = items[position]

        val params = TableRow.LayoutParams(itemWidth, itemHeight)
        params.gravity = Gravity.CENTER
        holder.itemView.layoutParams = params

        // Position 0 takes priority over level, so whichever option sits first is always drawn as
        // the picker. Options with a level other than 1 or 2 change neither image nor background,
        // so a recycled view keeps whatever it last showed.
        if (position == 0) {
            // Pick color
            holder.image.setImageResource(R.drawable.ic_pick_color)
            holder.image.setBackgroundResource(R.drawable.bg_pick_color)
        } else if (option.level == 2) {
            // Image
            holder.image.setBackgroundColor(Color.TRANSPARENT)
            // The transparent background clears any picker background a recycled view may still
            // carry; the label is handed to Glide as the image source.
            Glide.with(context).load(option.label)
                    .signature(ObjectKey(StartActivity.appVersion.toString()))
                    .into(holder.image)
        } else if (option.level == 1) {
            // Color
            holder.image.setImageBitmap(null)
            // The bitmap is cleared first, which removes any image left from an earlier row.
            // parseColor accepts labels such as "#FF0000" or "#80FF0000" and throws
            // IllegalArgumentException for a label it cannot read.
            holder.image.setBackgroundColor(Color.parseColor(option.label))
        }

        // Visibility is set in both branches, so a recycled cell always resets its check mark.
        if (option.enabled) {
            holder.chosenImage.visibility = View.VISIBLE
        } else {
            holder.chosenImage.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_color, parent, false)
        return ColorViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: ViewGroup = itemView.findViewById(R.id.layoutRoot)
        var image: ImageView = itemView.findViewById(R.id.imgItem)
        var chosenImage: ImageView = itemView.findViewById(R.id.imgChosen)

        init {

            // Reports adapterPosition read at tap time; it is NO_POSITION (-1) while the cell is
            // being removed.
            root.setOnClickListener { listener?.onItemSelected(adapterPosition) }
        }
    }

    interface ColorSelectListener {
        fun onItemSelected(position: Int)
    }
}
