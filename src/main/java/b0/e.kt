/*
 * Keeps all state in public fields: f and g come from the constructor and are replaced together by
 * h, d and e start null, and b, i, j and k are created once and never reassigned, so only their
 * contents change.
 */
package b0

import android.content.Context

/**
 * A process camera provider: its camera library instance [f], lock [b], init future [d], shutdown
 * future [e], camera infos [i], lifecycle keys [j], bound use cases [k] and context [g].
 */
class e(
    @JvmField var f: Any?,
    @JvmField var g: Context?,
) {
    @JvmField
    val b = Any()

    @JvmField
    var d: Any? = null

    @JvmField
    var e: Any? = null

    @JvmField
    val i = HashMap<Any?, Any?>()

    @JvmField
    val j = HashSet<Any?>()

    @JvmField
    val k = ArrayList<Any?>()

    /** Sets the camera library instance and context. */
    fun h(cameraX: Any?, context: Context?) {
        f = cameraX
        g = context
    }
}
