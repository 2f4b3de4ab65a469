/*
 * Lays items out left to right, and replaces the default smooth scroll with a LinearSmoothScroller
 * aimed at the requested position.
 */
package text.word.swag.maker.other

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal list whose smoothScrollToPosition animates to the position.
 */
class LinearLayoutManagerWithSmoothScroller(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // A new scroller is made per call, since a started scroller serves one target only.
        val scroller = LinearSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
