/*
 * Single hook that can recover from a HandledException or rethrow it.
 */
package handling

/** Handles a failure: returns a replacement value or throws. */
interface ExceptionHandler {
    fun rethrowCause(error: HandledException): Any?
}
