/*
 * A single-method interface, so a lambda can serve as a Task.
 */
package app.features

/** A unit of work a runner executes. */
fun interface Task {
    fun execute()
}
