/*
 * A single shared object whose identity alone marks a lazy value as not yet computed.
 */
package icon

/**
 * Holds the marker a lazy value keeps until its initializer has run.
 */
object LazyMarkers {
    @JvmField val UNINITIALIZED: Any = Any()
}
