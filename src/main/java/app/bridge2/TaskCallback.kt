/*
 * Binder that completes a task source from the status callback transaction: status 0 gives a null
 * result, and any other status gives an IllegalStateException naming the status and message.
 */
package app.bridge2

import android.os.Binder
import android.os.Parcel
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * The binder a remote service answers through: a status code (0 for success) and a message complete
 * the task source.
 */
class TaskCallback(private val source: TaskCompletionSource<*>, private val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Other codes, such as the interface-descriptor query, go to Binder's default handling.
        if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        // Throws SecurityException before anything is read when the caller's interface token
        // differs from DESCRIPTOR.
        data.enforceInterface(DESCRIPTOR)
        val status = data.readInt()
        val message = data.readString()
        if (status == 0) {
            source.setResult(null)
        } else {
            source.setException(IllegalStateException("$status: $message"))
        }
        reply?.writeNoException()
        return true
    }

    companion object {
        const val DESCRIPTOR = "com.google.android.gms.common.api.internal.IStatusCallback"
    }
}
