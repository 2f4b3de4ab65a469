package app.style

/**
 * Listens to a TextItem's life: disposed, or an ad event on it.
 */
interface StickerStyle {
    fun onDisposed(item: TextItem)

    fun onAdEvent(item: TextItem)
}
