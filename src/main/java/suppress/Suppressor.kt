package suppress

import java.lang.reflect.Method
import random.DefaultRandomSource
import random.RandomSource

open class Suppressor {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // If the runtime has no addSuppressed, this call does nothing.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun defaultRandom(): RandomSource {
        return DefaultRandomSource()
    }

    // Reflective lookup of Throwable methods that may be missing on older runtimes
    object ThrowableMethods {

        @JvmField
        val addSuppressedMethod: Method?

        init {
            // This lookup runs once, when ThrowableMethods is first used.
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            // Searched for but the result is not kept
            throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
