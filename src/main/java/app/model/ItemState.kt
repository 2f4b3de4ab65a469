package app.model

/**
 * Mutable per-item state; every field must be given at construction.
 */
class ItemState(
    var title: String,
    var count: Int,
    var position: Int,
    var selected: Boolean,
    var active: Boolean
)
