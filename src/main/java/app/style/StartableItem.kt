/*
 * A fun interface, so a lambda can stand in for an item.
 */
package app.style

/**
 * An item an ItemEventListener is told about; start() sets it going (again).
 */
fun interface StartableItem {
    fun start()
}
