/*
 * Looks up fragments by package name; a name with no entry gives an empty list rather than null.
 */
package P6

/** The package fragments of each package name. */
class c_2(private val fragments: Map<String, List<Q6.q_2>>) {
    fun b(packageName: Any?): List<Q6.q_2> = fragments[packageName] ?: emptyList()
}
