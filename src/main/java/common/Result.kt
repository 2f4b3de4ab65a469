/*
 * Failure wraps a Throwable and compares equal by that throwable. exceptionOrNull returns the
 * wrapped exception when given a Failure, and null for any other value, including null.
 */
package common

import java.io.Serializable

class Result<out T> : Serializable {

    class Failure(val exception: Throwable) : Serializable {
        override fun toString(): String = "Failure($exception)"

        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception

        override fun hashCode(): Int = exception.hashCode()
    }

    companion object {
        fun exceptionOrNull(value: Any?): Throwable? = (value as? Failure)?.exception
    }

}
