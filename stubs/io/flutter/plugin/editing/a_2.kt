// Stand-in for a Flutter text-editing plugin interface (the engine is not served); no members are called.
package io.flutter.plugin.editing

interface a_2
