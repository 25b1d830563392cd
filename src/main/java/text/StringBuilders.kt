/*
 * append mutates the given builder, then returns its whole contents, not just the two additions.
 */
package text

object StringBuilders {
    fun append(builder: StringBuilder, first: String, second: String): String =
        builder.append(first).append(second).toString()
}
