// Stand-in for CameraX's FlashTooSlowQuirk (Google Maven only, not served): upper-case model prefixes whose back flash fires too slowly in [a].
package androidx.camera.camera2.compat.quirk

/**
 * List only; CameraX's class also implements the Quirk interface.
 */
class FlashTooSlowQuirk {
    companion object {
        @JvmField
        val a: List<Any> = listOf(
            "PIXEL 3A",
            "PIXEL 4",
            "PIXEL 5",
            "SM-A320",
            "MOTO G(20)",
            "ITEL L6006",
        )
    }
}
