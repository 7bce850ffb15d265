package app.random

/**
 * Base of the bundled platform random sources: a kotlin.random.Random that draws every value from
 * the java.util.Random a subclass supplies.
 */
abstract class RandomSource : kotlin.random.Random() {
    abstract val random: java.util.Random

    /** The top bitCount bits of a random int; 0 for bitCount 0. */
    override fun nextBits(bitCount: Int): Int =
        if (bitCount == 0) 0 else random.nextInt() ushr (32 - bitCount)

    override fun nextInt(): Int = random.nextInt()

    override fun nextInt(until: Int): Int = random.nextInt(until)

    override fun nextLong(): Long = random.nextLong()

    override fun nextBoolean(): Boolean = random.nextBoolean()

    override fun nextDouble(): Double = random.nextDouble()

    override fun nextFloat(): Float = random.nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray {
        random.nextBytes(array)
        return array
    }
}
