// Stand-in for CameraX's ImageCaptureFailWithAutoFlashQuirk (Google Maven only, not served): lower-case models whose front camera fails to capture with auto flash in [a].
package androidx.camera.camera2.compat.quirk

/**
 * List only; CameraX's class also implements the Quirk interface.
 */
class ImageCaptureFailWithAutoFlashQuirk {
    companion object {
        @JvmField
        val a: List<Any> = listOf(
            "sm-j700f",
            "sm-j710f",
        )
    }
}
