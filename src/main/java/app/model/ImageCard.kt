/*
 * Mutable holder for a card's texts, an optional bitmap and a load flag.
 */
package app.model

import android.graphics.Bitmap

class ImageCard {
    var title = ""
    var subtitle = ""
    var image: Bitmap? = null
    var loaded = false
}
