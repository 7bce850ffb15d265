/*
 * Function type with two arguments that can be called as f(a, b) through operator invoke.
 */
package app.functional

interface BinaryFunction<P1, P2, R> : Function<R> {
    operator fun invoke(it: P1, t: P2): R
}
