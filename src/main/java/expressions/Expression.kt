/*
 * Functional interface, so an expression can be written as a lambda.
 */
package expressions

/** A pipeline expression: evaluated over one document, it gives an evaluation result. */
fun interface Expression {
    fun invoke(p1: Any?): Any?
}
