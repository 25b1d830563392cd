package recorder

/** Records sessions for [host] with [settings]. */
class Recorder(@JvmField val host: Any?, @JvmField val settings: Any?)
