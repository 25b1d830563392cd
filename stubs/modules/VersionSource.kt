// Stand-in for Play services' dynamic-module version lookup (Google-only, not served).
package modules

import android.content.Context

/** Where module versions come from: the local copy (getValue) and the installed one (getFlagValue). */
interface VersionSource {
    fun getFlagValue(context: Context?, s: String, z: Boolean): Int
    fun getValue(context: Context?, s: String): Int
}
