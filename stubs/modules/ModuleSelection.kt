// Stand-in for Play services' dynamic-module version lookup (Google-only, not served).
package modules

/** The versions found for a module and the choice made: 0 none, -1 the local copy, 1 the installed one. */
class ModuleSelection {
    var localVersion: Int = 0
    var remoteVersion: Int = 0
    var selection: Int = 0
}
