/*
 * Names come straight from the wrapped class: getName uses its simple name, and d pairs that name
 * with the class's package name.
 */
package J6

/** A Java class [a] as the reflection reader sees it. */
class n_2(@JvmField val a: Class<*>) {
    /** Its class id: package and simple name. */
    fun d(): b7.a_2 = b7.a_2(a.`package`?.name ?: "", a.simpleName)

    fun getName(): b7.f_2 = b7.f_2(a.simpleName)
}
