package app.random

/**
 * Base of the bundled platform random sources: a kotlin.random.Random that draws its bits from
 * the java.util.Random a subclass supplies. Random builds every other value from nextBits.
 */
abstract class RandomSource : kotlin.random.Random() {
    abstract val random: java.util.Random

    /** The top bitCount bits of a random int; 0 for bitCount 0. */
    override fun nextBits(bitCount: Int): Int =
        if (bitCount == 0) 0 else random.nextInt() ushr (32 - bitCount)
}
