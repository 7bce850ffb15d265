/*
 * Function type with one argument that can be called as f(a) through operator invoke.
 */
package app.functional

interface UnaryFunction<P1, R> : Function<R> {
    operator fun invoke(it: P1): R
}
