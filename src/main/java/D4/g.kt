/*
 * Shutdown starter that empties the listener list held in the instance's n, then completes the
 * future with null before returning; the returned string serves only as a label.
 */
package D4

import F.B_2
import futures.Completer
import futures.FutureStarter

/** Shuts the camera library's internals down: forgets its listeners and completes with null. */
class g(private val cameraX: B_2, private val kind: Int) : FutureStarter {
    override fun startFuture(completer: Completer): Any? {
        cameraX.n.n.clear()
        completer.set(null)
        return "CameraX shutdownInternal"
    }
}
