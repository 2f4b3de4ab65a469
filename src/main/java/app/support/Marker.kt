/*
 * toString wraps the name in angle brackets, so NO_THREAD_ELEMENTS prints as <NO_THREAD_ELEMENTS>.
 */
package app.support

/**
 * A named sentinel, compared by identity; kind tells apart markers of different uses.
 */
class Marker(val name: String, val kind: Int) {
    override fun toString(): String = "<$name>"
}
