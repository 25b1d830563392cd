/*
 * Package fragment whose scope maps each top-level class name to its descriptor, built once from
 * the given list; v gives null for a name not in the list, and with duplicate names the later
 * class wins.
 */
package Q6

/** A package fragment; its scope [i_2].d finds the package's top-level classes by name. */
class q_2(classes: List<D6.f_2>) {
    class Members(@JvmField val d: Scope)

    class Scope(private val classes: Map<b7.f_2, D6.f_2>) {
        fun v(name: b7.f_2, javaClass: J6.n_2): D6.f_2? = classes[name]
    }

    @JvmField
    val i_2 = Members(Scope(classes.associateBy { it.name }))
}
