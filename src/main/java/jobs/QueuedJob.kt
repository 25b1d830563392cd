/*
 * Named job whose done flag starts false until a caller sets it.
 */
package jobs

/** A job taken from a work queue; [done] once completed. */
class QueuedJob(@JvmField val name: String) {
    @JvmField
    var done = false
}
