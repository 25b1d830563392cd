// Stand-in for androidx.core's WindowInsetsCompat (Google's Maven only), under the name the shipped
// code uses: a wrapper of the platform's WindowInsets.
package compat

import android.view.View
import android.view.WindowInsets

class WindowInsetsCompat private constructor(private val insets: WindowInsets) {
    /** The platform insets this wraps. */
    fun toWindowInsets(): WindowInsets = insets

    /**
     * toWindowInsetsCompat ignores view, unlike androidx, which copies an attached view's root
     * insets and bounds into the result.
     */
    companion object {
        /** Wraps [insets]; [view] is the view they were dispatched to, if any. */
        @JvmStatic
        fun toWindowInsetsCompat(insets: WindowInsets, view: View?): WindowInsetsCompat = WindowInsetsCompat(insets)
    }
}
