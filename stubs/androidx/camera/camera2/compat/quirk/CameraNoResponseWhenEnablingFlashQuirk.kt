// Stand-in for CameraX's CameraNoResponseWhenEnablingFlashQuirk (Google Maven only, not served): upper-case models whose back camera stops answering when the flash is enabled in [a].
package androidx.camera.camera2.compat.quirk

/**
 * List only; CameraX's class also implements the Quirk interface.
 */
class CameraNoResponseWhenEnablingFlashQuirk {
    companion object {
        @JvmField
        val a: List<Any> = listOf(
            "SM-N9200",
            "SM-N9208",
            "SM-N920C",
            "SM-N920F",
            "SM-N920G",
            "SM-N920I",
            "SM-N920K",
            "SM-N920L",
            "SM-N920S",
            "SM-N920T",
            "SM-N920V",
            "SM-N920W8",
        )
    }
}
