/*
 * Backs RandomSource with ThreadLocalRandom, fetched again on every read, so each thread gets its
 * own generator.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomSource() {
    override val random: Random get() = ThreadLocalRandom.current()
}
