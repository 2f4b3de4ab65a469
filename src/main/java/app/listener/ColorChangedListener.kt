/*
 * The colour arrives as an Int; nothing else about the change is passed.
 */
package app.listener

/**
 * Told the new colour on each change of the colour pickers.
 */
interface ColorChangedListener {
    fun onColorChanged(color: Int)
}
