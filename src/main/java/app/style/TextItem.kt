package app.style

/**
 * An item a StickerStyle listener is told about; start() sets it going (again).
 */
fun interface TextItem {
    fun start()
}
