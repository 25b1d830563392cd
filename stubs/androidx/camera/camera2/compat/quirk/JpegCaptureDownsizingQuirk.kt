// Stand-in for CameraX's JpegCaptureDownsizingQuirk (Google Maven only, not served): lower-case models whose front camera downsizes JPEG captures [b], one shared instance [a].
package androidx.camera.camera2.compat.quirk

class JpegCaptureDownsizingQuirk private constructor() {
    companion object {
        @JvmField
        val a = JpegCaptureDownsizingQuirk()

        @JvmField
        val b: Set<String> = setOf("sm-a057g", "sm-a055f")
    }
}
