/*
 * Both callbacks receive the item itself, so one listener can serve many items.
 */
package app.style

/**
 * Listens to a StartableItem's life: disposed, or an ad event on it.
 */
interface ItemEventListener {
    fun onDisposed(item: StartableItem)

    fun onAdEvent(item: StartableItem)
}
