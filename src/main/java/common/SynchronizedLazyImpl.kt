package common

import icon.ZoomIconHandler
import java.io.Serializable

class SynchronizedLazyImpl<out T>(initializer: () -> T) : Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = ZoomIconHandler.UNINITIALIZED

    private val lock = this

    val value: T
        get() {
            val _v1 = _value
            if (_v1 !== ZoomIconHandler.UNINITIALIZED) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== ZoomIconHandler.UNINITIALIZED) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun toString(): String = if (_value !== ZoomIconHandler.UNINITIALIZED) value.toString() else "Lazy value not initialized yet."
}
