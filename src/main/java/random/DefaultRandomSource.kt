/*
 * Returns the top bitCount bits of a thread-local random int; a bitCount of 0 gives 0.
 */
package random

import java.util.concurrent.ThreadLocalRandom

/**
 * Takes its bits from the running thread's ThreadLocalRandom.
 */
class DefaultRandomSource : RandomSource() {
    override fun nextBits(bitCount: Int): Int =
        ThreadLocalRandom.current().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
