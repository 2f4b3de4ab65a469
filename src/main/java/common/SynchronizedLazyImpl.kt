/*
 * Computes a value once, on first read, and caches it. A volatile read returns an already cached
 * value without locking; otherwise the instance itself is locked and the field checked again, so
 * concurrent first reads run the initializer only once.
 */
package common

import icon.LazyMarkers
import java.io.Serializable

class SynchronizedLazyImpl<out T>(initializer: () -> T) : Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = LazyMarkers.UNINITIALIZED

    private val lock = this

    val value: T
        get() {
            val _v1 = _value
            if (_v1 !== LazyMarkers.UNINITIALIZED) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== LazyMarkers.UNINITIALIZED) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // The initializer is dropped once it has run so what it captured can be
                    // collected; the marker check above guarantees it is still non-null here.
                    initializer = null
                    typedValue
                }
            }
        }

    /**
     * Checks the marker first so printing never forces the initializer to run.
     */
    override fun toString(): String = if (_value !== LazyMarkers.UNINITIALIZED) value.toString() else "Lazy value not initialized yet."
}
