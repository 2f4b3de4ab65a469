/*
 * Returns true even when the adapter has no listener, so the long press is always consumed and
 * Android performs no plain click after it; the position is read at press time.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row's long press: onItemLongClick(adapter's tag, the row's position); consumes the press.
 * type, the caller's row kind, changes nothing.
 */
class AppItemLongClickListener(val adapter: TaggedAdapter, val holder: RecyclerView.ViewHolder, type: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.listener?.onItemLongClick(adapter.tag, holder.adapterPosition)
        return true
    }
}
