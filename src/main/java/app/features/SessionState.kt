/*
 * Holds mutable session fields without locking them itself, so callers synchronize on lock. All
 * start empty: no handler, no pending flush and no flush time.
 */
package app.features

import app.replay.ReplayConfig

/** Told when the session id changes. */
fun interface ReplayHandler {
    fun onSessionIdChanged()
}

/**
 * State of an analytics session: the replay handler to notify, and the flush claim with the time
 * of the last flush, both changed under [lock].
 */
class SessionState(val config: ReplayConfig?) {
    val lock = Any()
    var replayHandler: ReplayHandler? = null
    var flushPending = false
    var lastFlushTime: Long? = null
}
