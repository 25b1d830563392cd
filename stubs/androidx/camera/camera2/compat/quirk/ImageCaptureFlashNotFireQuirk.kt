// Stand-in for CameraX's ImageCaptureFlashNotFireQuirk (Google Maven only, not served): lower-case models whose flash does not fire on any camera [a], or on the front camera [b].
package androidx.camera.camera2.compat.quirk

/**
 * Lists only; CameraX's class also implements the Quirk interface.
 */
class ImageCaptureFlashNotFireQuirk {
    companion object {
        @JvmField
        val a: List<String> = listOf("itel w6004")

        @JvmField
        val b: List<String> = listOf("sm-j700f", "sm-j710f")
    }
}
