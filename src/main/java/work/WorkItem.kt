package work

/** A unit of pending work, by name. */
data class WorkItem(val name: String)
