/*
 * Kotlin's check throws IllegalStateException with the given text when sessionReplay is false.
 */
package app.features

import app.replay.ReplayConfig

object ReplayGuard {
    /** Fails when session replay is turned off in [config]. */
    @JvmStatic
    fun check(config: ReplayConfig) {
        check(config.sessionReplay) { "Session replay is disabled" }
    }
}
