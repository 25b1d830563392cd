/*
 * Carries the session replay settings. snapshotEngine is the only mutable field, so it alone can
 * change after construction, and readers must handle it being null.
 */
package app.replay

import app.replay.capture.SnapshotEngine
import clock.Clock

/**
 * Session replay settings: whether replay is on, where it logs, and the clock it reads (null for
 * the system clock), and the snapshot queue once made.
 */
class ReplayConfig(
    val logger: ReplayLogger,
    val sessionReplay: Boolean = true,
    val clock: Clock? = null,
) {
    var snapshotEngine: SnapshotEngine? = null
}
