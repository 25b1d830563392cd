/*
 * PackageInfoFlags exists only from API 33, so callers must check the SDK level before calling
 * packageInfoFlags.
 */
package app.compat

import android.content.pm.PackageManager

object GattCompat {
    /** No package-info flags, in the form API 33 takes. */
    @JvmStatic
    fun packageInfoFlags(): PackageManager.PackageInfoFlags = PackageManager.PackageInfoFlags.of(0L)
}
