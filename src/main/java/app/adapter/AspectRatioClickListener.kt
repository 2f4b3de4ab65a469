package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row's tap: onItemClick(adapter's tag, the row's position). type is the caller's row kind.
 */
class AspectRatioClickListener(val adapter: TaggedAdapter, val holder: RecyclerView.ViewHolder, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onItemClick(adapter.tag, holder.adapterPosition)
    }
}
