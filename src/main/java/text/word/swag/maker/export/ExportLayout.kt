/*
 * Stores the chosen ratio and export scale, and turns an available area into the largest box of
 * that ratio.
 */
package text.word.swag.maker.export

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The area that is exported: a frame of the chosen width/height ratio. exportScale is how much larger
 * than on screen the editor works (its icons and watermark are scaled by it).
 */
class ExportLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    // 0 means no ratio chosen: the whole area given is used.
    var ratio = 0F
        private set
    var exportScale = 1F
        private set

    fun setLayoutRatio(ratio: Float) {
        this.ratio = ratio
    }

    fun setScale(scale: Float) {
        exportScale = scale
    }

    /**
     * The largest width and height of the chosen ratio that fit into width × height.
     */
    fun calculateSize(width: Int, height: Int): IntArray {
        // A ratio of zero or less, or a height of zero or less, returns the area unchanged; this
        // also avoids dividing by the height.
        if (ratio <= 0F || height <= 0) {
            return intArrayOf(width, height)
        }
        // Ratio 1.5 in 1080 by 1920: 0.56 is not above 1.5, so the width stays and the height
        // becomes 720. In 2000 by 1000 it gives 1500 by 1000.
        return if (width.toFloat() / height > ratio) {
            intArrayOf((height * ratio).toInt(), height)
        } else {
            intArrayOf(width, (width / ratio).toInt())
        }
    }
}
