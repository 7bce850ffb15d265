/*
 * Function type with three arguments that can be called as f(a, b, c) through operator invoke.
 */
package app.functional

interface TernaryFunction<P1, P2, P3, R> : Function<R> {
    operator fun invoke(it: P1, t: P2, u: P3): R
}
