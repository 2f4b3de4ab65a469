/*
 * Mutable state of an item: its title, size, selection flag and active flag.
 */
package app.model

class ItemState(
    var title: String,
    var width: Int,
    var height: Int,
    var selected: Boolean,
    var active: Boolean
)
