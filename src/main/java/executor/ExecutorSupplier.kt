/*
 * Single-method interface, so a Kotlin lambda can stand in for it.
 */
package executor

/** Supplies an executor. */
fun interface ExecutorSupplier {
    fun invoke(): Any
}
