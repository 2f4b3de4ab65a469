/*
 * Checks three collection helpers on small literal inputs.
 */
package collections

import common.Pair
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CollectionsTest {
    @Test
    fun putAllAddsEveryPair() {
        val map = mutableMapOf("a" to 0, "z" to 9)
        // putAll writes into and returns the map it is given: "a" is overwritten with 1, "z" is
        // kept and "b" is added.
        assertSame(map, listOf(Pair("a", 1), Pair("b", 2)).putAll(map))
        assertEquals(mapOf("a" to 1, "z" to 9, "b" to 2), map)
    }

    @Test
    fun asList2ListsTheElements() {
        assertEquals(listOf("a", "b"), arrayOf("a", "b").asList2())
    }

    @Test
    fun copyIntoCopiesTheRangeAtTheOffset() {
        val destination = arrayOf(0, 0, 0, 0)
        // Source indices 1 until 3, the values 2 and 3, land at destination indices 2 and 3.
        assertSame(destination, arrayOf(1, 2, 3, 4).copyInto(destination, 2, 1, 3))
        assertArrayEquals(arrayOf(0, 0, 2, 3), destination)
        assertArrayEquals(arrayOf(1, 2, 0, 0), arrayOf(1, 2).copyInto(arrayOf(0, 0, 0, 0)))
    }
}
