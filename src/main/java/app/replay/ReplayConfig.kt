package app.replay

/**
 * Session replay settings: whether replay is on, where it logs, and the clock it reads (null for
 * the system clock).
 */
class ReplayConfig(
    val logger: ReplayLogger,
    val sessionReplay: Boolean = true,
    val clock: Clock? = null,
)
