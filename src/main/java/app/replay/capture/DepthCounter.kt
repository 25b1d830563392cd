/*
 * Works as a bounded stack of child counts for recursive view walks. enter pushes until the
 * capacity is reached and then sets full, and exit pops.
 */
package app.replay.capture

/**
 * Depth of a view-tree walk, bounded by the size of [values]: each level entered holds the child
 * count of its group, and [full] tells that a level was refused.
 */
class DepthCounter(capacity: Int) {
    val values = IntArray(capacity)
    var size = 0
    var full = false

    /** Enters a group of [childCount] children; false, and [full] set, once no level is left. */
    fun enter(childCount: Int): Boolean {
        if (size == values.size) {
            full = true
            return false
        }
        values[size++] = childCount
        return true
    }

    fun exit() {
        // exit must follow a successful enter, or size drops below the real depth. It never clears
        // full.
        size--
    }
}
