/*
 * Holds a segment's scope plus its closed flag and close cause; each close call sets both again,
 * so a later call replaces an earlier cause, even with null.
 */
package app.camera.request

import kotlinx.coroutines.CoroutineScope

/** A capture segment: the scope its work runs in; close ends it, with the cause if it failed. */
class Segment(@JvmField val scope: CoroutineScope) {
    @JvmField
    var closed = false

    @JvmField
    var closeCause: Throwable? = null

    fun close(cause: Throwable?) {
        closed = true
        closeCause = cause
    }
}
