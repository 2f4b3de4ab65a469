/*
 * Bundles a corner icon's drawable, its drawn square, its touch radius and the handler that
 * receives gestures started on the icon.
 */
package sticker.ui

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * A corner icon of a text layer. corner: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
 * It is drawn iconSize square (the drawable's own size until a caller scales it); radius, half the
 * drawable's size times scale, sets the touch area; x, y hold the corner it sits on.
 */
class StickerIcon(drawable: Drawable?, @JvmField val corner: Int, scale: Float) {
    // callers pass ContextCompat.getDrawable of the app's own icons
    @JvmField val drawable: Drawable = drawable!!
    @JvmField val matrix = Matrix()
    @JvmField val bounds = Rect()
    @JvmField var x = 0f
    @JvmField var y = 0f
    /**
     * Fixed at construction: a 48-pixel-wide drawable with scale 2 gets radius 48, and later
     * iconSize changes do not alter it.
     */
    @JvmField var radius = this.drawable.intrinsicWidth / 2f * scale
    @JvmField var touchListener: IconTouchListener? = null

    /** Side in pixels; the drawn bounds follow it. */
    var iconSize: Float = 0f
        set(value) {
            field = value
            bounds.set(0, 0, value.toInt(), value.toInt())
        }

    /**
     * The property initializer stores 0 without going through the setter; assigning here does run
     * it, so bounds match the drawable's width from the start.
     */
    init {
        iconSize = this.drawable.intrinsicWidth.toFloat()
    }

    fun width(): Float = iconSize

    fun height(): Float = iconSize
}
