/*
 * Process-wide fields, read and written directly from Java through @JvmField, that carry the
 * user's choices from one screen to the next; they live only in memory.
 */
package state

import android.graphics.Bitmap

/**
 * What the screens hand on to each other: the chosen background, the cropped picture and the
 * export settings.
 */
object AppState {
    @JvmField
    var backgroundPath: String? = null

    @JvmField
    var isAssets: Boolean = false

    @JvmField
    var croppedPath: String? = null

    // The editor's picture is the cropped one; null means no background.
    var imagePath: String?
        get() = croppedPath
        set(value) { croppedPath = value }

    @JvmField
    var cachedBitmap: Bitmap? = null

    /**
     * The aspect ratio starts at -1, the same starting value the export size uses.
     */
    @JvmField
    var aspectRatioX: Int = -1

    @JvmField
    var aspectRatioY: Int = -1

    // -1 means no export size was chosen.
    @JvmField
    var exportWidth: Int = -1

    @JvmField
    var exportHeight: Int = -1

    @JvmField
    var adsEnabled: Boolean = true

    @JvmField
    var adsHidden: Boolean = false

    @JvmField
    var updateAvailable: Boolean = false
}
