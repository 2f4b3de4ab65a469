/*
 * Removes a layer through its listener when a touch on its delete icon ends; down and move are
 * ignored.
 */
package sticker.ui

import android.view.MotionEvent

/** Delete icon: when the finger lifts, asks the layer's listener to remove the layer. */
class DeleteIconHandler : IconTouchListener {
    override fun onActionDown(view: StickerView, event: MotionEvent) {
        // nothing until the finger lifts
    }

    override fun onActionMove(view: StickerView, event: MotionEvent) {
        // a drag on the delete icon does not move the layer
    }

    override fun onActionUp(view: StickerView, event: MotionEvent) {
        // With no listener set, lifting the finger does nothing.
        view.listener?.onStickerRemoved(view)
    }
}
