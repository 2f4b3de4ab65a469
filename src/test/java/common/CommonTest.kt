/*
 * Checks that the lazy holder initialises only once, how Version orders and limits its components,
 * and how Pair prints and compares.
 */
package common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.InvocationTargetException

class CommonTest {
    @Test
    fun lazyInitialisesOnce() {
        var runs = 0
        // runs counts initialiser calls; it must stay 1 after two reads and a toString.
        val lazy = SynchronizedLazyImpl { ++runs; "value" }
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        assertEquals("value", lazy.value)
        assertEquals("value", lazy.value)
        assertEquals("value", lazy.toString())
        assertEquals(1, runs)
    }

    /**
     * The three-int constructor is not public, so it is reached by reflection; a throw inside it
     * arrives wrapped in InvocationTargetException.
     */
    private fun version(major: Int, minor: Int, patch: Int): Version =
        Version::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, Int::class.java)
            .apply { isAccessible = true }.newInstance(major, minor, patch)

    @Test
    fun versionsOrderByComponents() {
        assertEquals(version(1, 7, 10), Version.CURRENT)
        assertEquals(Version().hashCode(), version(1, 7, 10).hashCode())
        assertEquals("1.7.10", Version().toString())
        assertTrue(version(1, 8, 0) > Version.CURRENT)
        assertTrue(version(1, 7, 9) < Version.CURRENT)
        // The major component outranks any minor or patch: 0.255.255 sorts before 1.0.0.
        assertTrue(version(0, 255, 255) < version(1, 0, 0))
        assertNotEquals(Version.CURRENT, "1.7.10")
        try {
            // A minor component of 256 is refused with IllegalArgumentException.
            version(1, 256, 0)
            throw AssertionError("accepted 1.256.0")
        } catch (e: InvocationTargetException) {
            assertTrue(e.cause is IllegalArgumentException)
        }
    }

    @Test
    fun pairPrintsAndCompares() {
        assertEquals("(a, 1)", Pair("a", 1).toString())
        assertEquals(Pair("a", 1), Pair("a", 1))
    }
}
