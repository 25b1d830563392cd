// Stand-in for CameraX's ImageCaptureWithFlashUnderexposureQuirk (Google Maven only, not served): lower-case models whose back camera underexposes flash captures in [a].
package androidx.camera.camera2.compat.quirk

/**
 * List only; CameraX's class also implements the Quirk interface.
 */
class ImageCaptureWithFlashUnderexposureQuirk {
    companion object {
        @JvmField
        val a: List<Any> = listOf(
            "sm-a260f",
            "sm-j530f",
            "sm-j600g",
            "sm-j701f",
            "sm-j710f",
            "sm-j727a",
        )
    }
}
