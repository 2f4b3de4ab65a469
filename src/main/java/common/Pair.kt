/*
 * A serializable two-value holder whose text form is "(first, second)".
 */
package common

import java.io.Serializable

data class Pair<out A, out B>(
        val first: A,
        val second: B) : Serializable {

    override fun toString(): String = "($first, $second)"
}
