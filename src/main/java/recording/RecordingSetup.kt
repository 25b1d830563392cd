/*
 * Plain holder; Config only wraps the settings object, untyped and nullable.
 */
package recording

/** What a session recorder is made from: its [host] and [config]. */
class RecordingSetup(@JvmField val host: Any?, @JvmField val config: Config) {
    class Config(@JvmField val settings: Any?)
}
