/*
 * Shared state of the camera library instance. Its handler is bound to the scheduler thread's
 * looper, or to the main looper when r is null, and a asks that thread to quit after handling the
 * messages already due.
 */
package F

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * The camera library instance: its listeners [n], lock [b], scheduler handler [e_2], stage [p],
 * shutdown future [q] and scheduler thread [r].
 */
class B_2(@JvmField val r: HandlerThread?) {
    class Listeners {
        @JvmField
        val n = ArrayList<Any?>()
    }

    @JvmField
    val n = Listeners()

    @JvmField
    val b = Any()

    @JvmField
    val e_2 = Handler(r?.looper ?: Looper.getMainLooper())

    @JvmField
    var p = A_2.UNINITIALIZED

    /**
     * Starts as the shared already-completed null future, so waiting on shutdown before any
     * shutdown has begun returns at once.
     */
    @JvmField
    var q: o2.b_2 = Q.h_2.c

    companion object {
        /** Stops the scheduler thread, if any. */
        @JvmStatic
        fun a(thread: HandlerThread?) {
            thread?.quitSafely()
        }
    }
}
