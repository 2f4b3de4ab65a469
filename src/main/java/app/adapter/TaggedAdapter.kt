/*
 * AppItemClickListener and AppItemLongClickListener read both properties anew on each event.
 */
package app.adapter

/**
 * An adapter whose rows report taps to its ItemListener under the adapter's tag (its class name).
 */
interface TaggedAdapter {
    val tag: String
    val listener: ItemListener?
}
