/*
 * Carries one zoom fetch's controller, endpoints and listener; onFailure records the throwable,
 * even a null one, and clears the controller's busy flag so that it no longer reports a fetch in
 * progress.
 */
package app.core

/** Takes a fetched zoom ratio to [controller], or the failure to fetch one. */
class RatioCallback(
    @JvmField val controller: RatioController,
    @JvmField val source: Any?,
    @JvmField val target: Any?,
    @JvmField val listener: ((Float) -> Unit)?,
) {
    @JvmField
    var failure: Throwable? = null

    fun onFailure(t: Throwable?) {
        failure = t
        controller.busy.set(false)
    }

    override fun toString(): String = "RatioCallback(target=$target)"
}
