/*
 * Functional interface, so the starting work can be passed as a lambda.
 */
package futures

/** Starts the work that completes a future; returns a label for the future. */
fun interface FutureStarter {
    fun startFuture(completer: Completer): Any?
}
