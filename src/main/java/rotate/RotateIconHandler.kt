/*
 * Each move recomputes the layer's rotation from scratch against the gesture's start matrix and
 * writes the result to displayMatrix.
 */
package rotate

import android.view.MotionEvent
import sticker.ui.IconTouchListener
import sticker.ui.StickerView

/**
 * Rotate icon: dragging it turns the layer about its centre by the angle the finger sweeps
 * around that centre. StickerView has set pivot, startAngle and startMatrix on the down.
 */
class RotateIconHandler : IconTouchListener {
    override fun onActionDown(view: StickerView, event: MotionEvent) {
        // the view records the start of the gesture itself
    }

    override fun onActionMove(view: StickerView, event: MotionEvent) {
        val pivot = view.pivot
        val angle = view.angleBetween(pivot.x, pivot.y, event.x, event.y)
        // Restarting from startMatrix makes the turn absolute. With startAngle 30 and the finger
        // now at 75 degrees, the layer is turned 45 degrees from where it began, however many
        // moves came before.
        view.touchMatrix.set(view.startMatrix)
        view.touchMatrix.postRotate(angle - view.startAngle, pivot.x, pivot.y)
        view.displayMatrix.set(view.touchMatrix)
    }

    override fun onActionUp(view: StickerView, event: MotionEvent) {
        // the layer keeps the last move's matrix
    }
}
