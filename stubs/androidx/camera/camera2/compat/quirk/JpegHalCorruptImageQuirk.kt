// Stand-in for CameraX's JpegHalCorruptImageQuirk (Google Maven only, not served): lower-case device names whose camera HAL corrupts JPEG images in [a].
package androidx.camera.camera2.compat.quirk

class JpegHalCorruptImageQuirk {
    companion object {
        @JvmField
        val a: List<Any> = listOf(
            "heroqltevzw",
            "heroqltetmo",
        )
    }
}
