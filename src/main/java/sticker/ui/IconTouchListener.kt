/*
 * StickerView forwards each phase of an icon gesture here, passing itself so that handlers can
 * read and change its matrices.
 */
package sticker.ui

import android.view.MotionEvent

/** Receives the touch events of a gesture that began on a corner icon of a text layer. */
interface IconTouchListener {
    fun onActionDown(view: StickerView, event: MotionEvent)

    fun onActionMove(view: StickerView, event: MotionEvent)

    fun onActionUp(view: StickerView, event: MotionEvent)
}
