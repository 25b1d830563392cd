// Stand-in for CameraX's ImageCaptureWashedOutImageQuirk (Google Maven only, not served): upper-case models whose back camera gives washed-out images with flash in [a].
package androidx.camera.camera2.compat.quirk

/**
 * List only; CameraX's class also implements the Quirk interface.
 */
class ImageCaptureWashedOutImageQuirk {
    companion object {
        @JvmField
        val a: List<Any> = listOf(
            "SM-G9300",
            "SM-G930R",
            "SM-G930A",
            "SM-G930V",
            "SM-G930T",
            "SM-G930U",
            "SM-G930P",
            "SM-G9350",
            "SM-G935R",
            "SM-G935A",
            "SM-G935V",
            "SM-G935T",
            "SM-G935U",
            "SM-G935P",
        )
    }
}
