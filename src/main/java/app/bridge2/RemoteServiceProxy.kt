/*
 * Synchronous binder call helper: h blocks until the remote side answers.
 */
package app.bridge2

import android.os.IBinder
import android.os.Parcel

/** Calls a remote service through its binder; [c] is the service's interface descriptor. */
class RemoteServiceProxy(private val remote: IBinder, @JvmField val c: String) {
    /** Sends [data] as call [code] and checks the reply for an exception; recycles both parcels. */
    fun h(data: Parcel, code: Int) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            // Rethrows any exception the reply carries, and the finally block still recycles both
            // parcels.
            reply.readException()
        } finally {
            // The caller's data parcel is recycled too, so it must not be used after h returns or
            // throws.
            data.recycle()
            reply.recycle()
        }
    }
}
