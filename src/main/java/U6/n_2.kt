/*
 * Element visitor: c receives each array element in order, and e marks the end of the array.
 */
package U6

/** Visits the elements of an array argument of an annotation. */
interface n_2 {
    fun c(value: Any?)

    fun e()
}
