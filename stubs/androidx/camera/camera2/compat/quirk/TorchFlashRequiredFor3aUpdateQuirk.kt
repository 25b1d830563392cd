// Stand-in for CameraX's TorchFlashRequiredFor3aUpdateQuirk (Google Maven only, not served): upper-case models whose front camera needs the torch for 3A updates in [a].
package androidx.camera.camera2.compat.quirk

class TorchFlashRequiredFor3aUpdateQuirk {
    companion object {
        @JvmField
        val a: List<Any> = listOf(
            "PIXEL 6A",
            "PIXEL 6 PRO",
            "PIXEL 7",
            "PIXEL 7A",
            "PIXEL 7 PRO",
            "PIXEL 8",
            "PIXEL 8 PRO",
        )
    }
}
