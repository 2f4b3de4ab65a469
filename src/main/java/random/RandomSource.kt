package random

import kotlin.random.Random

/**
 * The random numbers a platform hands out; subclasses supply the bits.
 */
abstract class RandomSource : Random()
