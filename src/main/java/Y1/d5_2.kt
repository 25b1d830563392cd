package Y1

import android.os.Looper

/** Thread checks. */
object d5_2 {
    /** Whether this is the main thread. */
    @JvmStatic
    fun b(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
