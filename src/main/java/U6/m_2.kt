/*
 * Receives one annotation's arguments one at a time; A and k hand back a visitor for a nested
 * annotation or array argument, and e marks the end of the arguments.
 */
package U6

/** Visits the arguments of an annotation read from a class file. */
interface m_2 {
    fun A(classId: b7.a_2, name: b7.f_2): m_2?

    fun L(name: b7.f_2, enumClassId: b7.a_2, enumEntryName: b7.f_2)

    fun p(name: b7.f_2, value: g7.f_2)

    fun t(name: b7.f_2, value: Any?)

    fun k(name: b7.f_2): n_2?

    fun e()
}
