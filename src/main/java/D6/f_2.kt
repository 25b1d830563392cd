/*
 * Descriptor whose scope is built once from the nested list and maps each nested class's name to
 * that class; with duplicate names the later class wins, and d gives null for a name not in the
 * map.
 */
package D6

/** A class descriptor: its name and the classes nested in it, found through its member scope X(). */
class f_2(@JvmField val name: b7.f_2, nested: List<f_2>) {
    class Scope(private val classes: Map<b7.f_2, f_2>) {
        fun d(name: b7.f_2, location: L6.b_2): Any? = classes[name]
    }

    private val scope = Scope(nested.associateBy { it.name })

    fun X(): Scope = scope
}
