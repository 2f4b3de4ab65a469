/*
 * Thin wrappers over java.util.Arrays and System.arraycopy that view an array as a fixed list or
 * copy a range of it.
 */
package collections

import java.util.Arrays

public fun <T> Array<out T>.asList2(): List<T> {
    return Arrays.asList(*this)
}

public fun <T> Array<out T>.copyInto(destination: Array<T>, destinationOffset: Int = 0, startIndex: Int = 0, endIndex: Int = size): Array<T> {
    System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
    return destination
}
