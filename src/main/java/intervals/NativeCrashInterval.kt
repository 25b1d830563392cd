package intervals

/** A closed period [start, end] in epoch milliseconds. */
data class NativeCrashInterval(val start: Long, val end: Long)
