/*
 * The result is Any?, and ViewWalker treats only a value equal to true as a screen change.
 */
package app.replay.capture

/** Whether the screen changed while it was being captured. */
fun interface Predicate {
    operator fun invoke(): Any?
}
