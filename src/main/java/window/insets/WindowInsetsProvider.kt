/*
 * Reads the current window's insets from the system WindowManager and converts them to the compat
 * type without an associated view.
 */
package window.insets

import android.content.Context
import android.view.WindowManager
import compat.WindowInsetsCompat

object WindowInsetsProvider {
    fun getWindowInsetsCompat(context: Context): WindowInsetsCompat {
        val windowManager = context.getSystemService(WindowManager::class.java)
        // currentWindowMetrics exists only from Android API level 30.
        val windowInsets = windowManager.currentWindowMetrics.windowInsets
        return WindowInsetsCompat.toWindowInsetsCompat(windowInsets, null)
    }
}
