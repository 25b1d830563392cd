// Stand-in for CameraX's QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

class QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk
