package F

import V2.c0_2
import V2.e0_2
import X2.k_2

/**
 * The context of one value being parsed: the accumulator [b], the value's field path [c] (null
 * inside arrays) and whether it is an array element [a].
 */
class c_2(
    @JvmField val b: c0_2,
    @JvmField val c: k_2?,
    @JvmField val a: Boolean,
) {
    /** Whether the data is written (set, merge or update) rather than used as an argument. */
    fun n(): Boolean = when (b.b) {
        e0_2.Set, e0_2.MergeSet, e0_2.Update -> true
        e0_2.Argument, e0_2.ArrayArgument -> false
    }

    /** Checks one field name of the path being parsed. */
    fun y(segment: String) {
        if (segment.isEmpty()) {
            throw h("Document fields must not be empty")
        }
        if (n() && segment.startsWith("__") && segment.endsWith("__")) {
            throw h("Document fields cannot begin and end with \"__\"")
        }
    }

    /** Records a field transform for [path]. */
    fun d(path: k_2, operation: Any) {
        b.d.add(Y2.g(path, operation))
    }

    fun h(reason: String): RuntimeException {
        val where = if (c == null || c.isEmpty()) "" else " (found in field ${c.g()})"
        return IllegalArgumentException("Invalid data. $reason$where")
    }
}
