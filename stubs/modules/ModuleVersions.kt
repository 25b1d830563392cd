// Stand-in for Play services' dynamic-module version lookup (Google-only, not served).
package modules

import android.content.Context

/**
 * Module versions. The local version is the MODULE_VERSION of the module's descriptor class in the
 * app, 0 when the app has none; no module provider is installed on this host, so the installed
 * version is 0.
 */
object ModuleVersions {
    fun localVersion(context: Context?, s: String): Int = try {
        Class.forName("com.google.android.gms.dynamite.descriptors.$s.ModuleDescriptor")
            .getDeclaredField("MODULE_VERSION").getInt(null)
    } catch (e: ReflectiveOperationException) {
        0
    }

    fun remoteVersion(context: Context?, s: String, z: Boolean): Int = 0
}
