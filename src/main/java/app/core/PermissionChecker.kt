package app.core

import android.app.Activity
import android.content.Context

/**
 * Runtime-permission checks and requests: [checkPermission] / [check] answer the
 * PackageManager.PERMISSION_* code for one permission, [requestPermissions] / [request] ask the
 * user, whose answer arrives in the activity's onRequestPermissionsResult.
 */
object PermissionChecker {
    @JvmStatic
    fun checkPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)

    @JvmStatic
    fun check(activity: Activity, permission: String): Int = checkPermission(activity, permission)

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)

    @JvmStatic
    fun request(activity: Activity, permissions: Array<String>, requestCode: Int) =
        requestPermissions(activity, permissions, requestCode)
}
