// Stand-in for Flutter's MethodCall (the engine is not served): a method name and its arguments.
package io.flutter.plugin.common

import org.json.JSONObject

/**
 * argument returns null for non-map arguments and for JSONObject.NULL, where Flutter's throws
 * ClassCastException or returns JSONObject.NULL.
 */
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    /** The argument named [key] of a map (or JSON object) of arguments, or null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = when (arguments) {
        is Map<*, *> -> arguments[key]
        is JSONObject -> arguments.opt(key)?.takeIf { it != JSONObject.NULL }
        else -> null
    } as T?
}
