// Stand-in for CameraX's ImageCaptureFailedForVideoSnapshotQuirk (Google Maven only, not served): lower-case models that fail to take a still while recording in [a].
package androidx.camera.camera2.compat.quirk

/**
 * List only; CameraX's class also implements the Quirk interface.
 */
class ImageCaptureFailedForVideoSnapshotQuirk {
    companion object {
        @JvmField
        val a: List<Any> = listOf(
            "itel l6006",
            "itel w6004",
            "moto g(20)",
            "moto e13",
            "moto e20",
            "rmx3231",
            "rmx3511",
            "sm-a032f",
            "sm-a035m",
        )
    }
}
