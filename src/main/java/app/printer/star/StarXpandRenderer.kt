/*
 * Renders maps, iterables, arrays and scalars as compact JSON by recursion. Map keys and objects
 * of any other type are written as their toString in quotes. An array is turned into a list and
 * rendered at the same depth. For example, mapOf("a" to listOf(1, null)) gives {"a":[1,null]}.
 */
package app.printer.star

/**
 * Writes a StarXpand command map as the JSON text the command parser reads. String values are
 * written as given: the caller escapes them for JSON.
 */
class StarXpandRenderer(private val indent: Int) {
    fun render(value: Any?, depth: Int): String = when (value) {
        null -> "null"
        is String -> "\"$value\""
        is Number, is Boolean -> value.toString()
        is Map<*, *> -> value.entries.joinToString(",", "{", "}") { (key, item) -> "\"$key\":" + render(item, depth + 1) }
        is Iterable<*> -> value.joinToString(",", "[", "]") { render(it, depth + 1) }
        is Array<*> -> render(value.asList(), depth)
        else -> "\"$value\""
    }
}
