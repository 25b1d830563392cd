/*
 * Config pairs the enabled flag with an optional State. In State only running, an AtomicBoolean,
 * can change afterwards; paused, forced and the start config stay fixed.
 */
package replay

import java.util.concurrent.atomic.AtomicBoolean

/** Session replay: its [config] with the replay settings and the current replay state. */
class ReplayIntegration(@JvmField val config: Config) {
    class Options(@JvmField val enabled: Boolean)

    class Config(@JvmField val replay: Options, @JvmField val replayState: State?)

    /** A replay under way: running, paused, forced, and the config it was started with. */
    class State(
        @JvmField val running: AtomicBoolean,
        @JvmField val paused: Boolean,
        @JvmField val forced: Boolean,
        @JvmField val config: Config,
    )
}
