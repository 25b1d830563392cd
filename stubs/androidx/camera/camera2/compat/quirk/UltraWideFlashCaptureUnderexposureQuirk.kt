// Stand-in for CameraX's UltraWideFlashCaptureUnderexposureQuirk (Google Maven only, not served): lower-case model prefixes whose ultra-wide back camera underexposes flash captures in [a].
package androidx.camera.camera2.compat.quirk

class UltraWideFlashCaptureUnderexposureQuirk {
    companion object {
        @JvmField
        val a: List<Any> = listOf(
            "sm-s921",
            "sm-s926",
            "sm-s928",
        )
    }
}
