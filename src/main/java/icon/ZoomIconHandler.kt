package icon

/**
 * Holds the marker a lazy value keeps until its initializer has run.
 */
object ZoomIconHandler {
    @JvmField val UNINITIALIZED: Any = Any()
}
