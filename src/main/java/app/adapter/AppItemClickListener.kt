/*
 * Reads the holder's adapterPosition at tap time, not when the row was bound, so a moved row
 * reports its current place; with no listener set the tap is ignored.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row's tap: onItemClick(adapter's tag, the row's position). type, the caller's row kind,
 * changes nothing.
 */
class AppItemClickListener(val adapter: TaggedAdapter, val holder: RecyclerView.ViewHolder, type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onItemClick(adapter.tag, holder.adapterPosition)
    }
}
