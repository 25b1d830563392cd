// Stand-in for Play services' dynamic-module version lookup (Google-only, not served).
package modules

import android.content.Context

/** Chooses which copy of a module to load. */
interface ModuleSelector {
    fun selectModule(context: Context, s: String, helper: VersionSource): ModuleSelection
}
