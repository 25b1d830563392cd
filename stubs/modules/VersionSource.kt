// Stand-in for Play services' dynamic-module version lookup (Google-only, not served).
package modules

import android.content.Context

/** Where module versions come from: the local copy (getLocalVersion) and the installed one (getRemoteVersion). */
interface VersionSource {
    fun getRemoteVersion(context: Context?, s: String, z: Boolean): Int
    fun getLocalVersion(context: Context?, s: String): Int
}
