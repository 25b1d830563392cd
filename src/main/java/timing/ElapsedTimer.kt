/*
 * Starts counting at construction, so elapsed works without start; start resets the origin, and
 * elapsedMillis equals elapsed.
 */
package timing

/** Milliseconds since start(). */
class ElapsedTimer {
    private var startedAt = System.currentTimeMillis()

    fun start() {
        startedAt = System.currentTimeMillis()
    }

    fun elapsed(): Long = System.currentTimeMillis() - startedAt

    fun elapsedMillis(): Long = elapsed()
}
