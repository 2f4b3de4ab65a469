/*
 * Each move rebuilds the layer's matrix from the gesture's start: it scales by the finger's
 * distance, then turns by its angle, both about the centre.
 */
package zoom

import android.view.MotionEvent
import sticker.ui.IconTouchListener
import sticker.ui.StickerView

/**
 * Zoom icon: dragging it scales the layer by the finger's distance from the layer's centre
 * (clamped by StickerView.scaleFactor) and turns it with the finger about that centre.
 * StickerView has set pivot (the centre), startSpacing, startAngle and startMatrix on the down.
 */
class ZoomIconHandler : IconTouchListener {
    override fun onActionDown(view: StickerView, event: MotionEvent) {
        // the view records the start of the gesture itself
    }

    override fun onActionMove(view: StickerView, event: MotionEvent) {
        val pivot = view.pivot
        // Starting over from startMatrix keeps moves from compounding; each one expresses the
        // whole gesture so far.
        view.touchMatrix.set(view.startMatrix)
        val factor = view.scaleFactor(view.distance(pivot.x, pivot.y, event.x, event.y))
        view.touchMatrix.postScale(factor, factor, pivot.x, pivot.y)
        val angle = view.angleBetween(pivot.x, pivot.y, event.x, event.y)
        view.touchMatrix.postRotate(angle - view.startAngle, pivot.x, pivot.y)
        // Copying into displayMatrix is what makes the drawn layer follow the finger.
        view.displayMatrix.set(view.touchMatrix)
    }

    override fun onActionUp(view: StickerView, event: MotionEvent) {
        // the layer keeps the last move's matrix
    }
}
