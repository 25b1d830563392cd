/*
 * Null or non-AutoCloseable targets are ignored; exceptions from close() propagate to the caller.
 */
package lifecycle

object Disposer {
    /** Closes target when it holds a resource; anything else needs no disposal. */
    fun dispose(target: Any?) {
        (target as? AutoCloseable)?.close()
    }
}
