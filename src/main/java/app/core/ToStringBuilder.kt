/*
 * Prints the values of the entries linked after a private head, whose own value is never printed;
 * tail starts at that head.
 */
package app.core

import text.ValueEntry

/** Builds "Name{value, value}" from a chain of entries that starts after a head entry. */
class ToStringBuilder(private val className: String) {
    private val head = ValueEntry(0, false)

    @JvmField
    var tail: Any? = head

    override fun toString(): String {
        val out = StringBuilder(className).append('{')
        var entry = head.next
        // The separator is empty before the first value and a comma and space after it, so values
        // 1 and x give Name{1, x} and no entries give Name{}.
        var separator = ""
        while (entry != null) {
            out.append(separator).append(entry.value)
            separator = ", "
            entry = entry.next
        }
        return out.append('}').toString()
    }
}
