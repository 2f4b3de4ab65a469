/*
 * Backed by kotlin.random.Random; n must be positive, or nextInt throws IllegalArgumentException.
 */
package app.util

import kotlin.random.Random

object RandomUtils {
    /** A random index in 0 until [n]. */
    @JvmStatic
    fun randomIndex(n: Int): Int = Random.nextInt(n)
}
