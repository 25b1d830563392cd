/*
 * get returns the first quirk that is an instance of the class, so asking for a supertype returns
 * the earliest matching subtype instance; describe of an empty list gives "[]".
 */
package quirks

/** The quirks that apply to a camera, in the order they were found. */
class QuirkList(private val quirks: ArrayList<Any>) {
    /** The quirk of [quirkClass], or null. */
    fun get(quirkClass: Class<*>): Any? = quirks.firstOrNull { quirkClass.isInstance(it) }

    companion object {
        /** The quirks' simple class names, e.g. "[AQuirk, BQuirk]". */
        @JvmStatic
        fun describe(list: QuirkList): String = list.quirks.joinToString(", ", "[", "]") { it.javaClass.simpleName }
    }
}
