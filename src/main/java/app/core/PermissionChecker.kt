/*
 * Static wrappers over the platform permission calls, both of which need API 23, so Java callers
 * can reach them without an instance.
 */
package app.core

import android.app.Activity
import android.content.Context

/**
 * Runtime-permission checks and requests: [checkPermission] answers the PackageManager.PERMISSION_*
 * code for one permission, [requestPermissions] asks the user, whose answer arrives in the
 * activity's onRequestPermissionsResult.
 */
object PermissionChecker {
    @JvmStatic
    fun checkPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)

    /**
     * Returns at once; nothing here waits for the user.
     */
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)
}
