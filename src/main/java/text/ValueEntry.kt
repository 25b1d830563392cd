/*
 * Chain links with mutable next and value; kind and named are fixed at construction.
 */
package text

/** One entry of a chain of values. */
class ValueEntry(private val kind: Int, private val named: Boolean) {
    @JvmField
    var next: ValueEntry? = null

    @JvmField
    var value: Any? = null
}
