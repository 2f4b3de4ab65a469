/*
 * Receives an item's value and index when it is clicked or long-clicked.
 */
package app.adapter

interface ItemListener {

    fun onItemClick(value: String, index: Int)

    fun onItemLongClick(value: String, index: Int)
}
