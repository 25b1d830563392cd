/*
 * The fields are neither volatile nor atomic, so consistent reads and writes depend on holding
 * lock for each access.
 */
package app.replay.state

/** Draw-time state of a replayed view tree, changed under [lock]. */
class WalkState {
    val lock = Any()
    var visited = false
    var visitCount = 0L
    var pendingMask = false
    var forced = false
    var cancelled = false
    var snapshot: MaskSnapshot? = null
}
