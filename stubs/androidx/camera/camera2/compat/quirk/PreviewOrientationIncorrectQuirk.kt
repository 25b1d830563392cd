// Stand-in for CameraX's PreviewOrientationIncorrectQuirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

class PreviewOrientationIncorrectQuirk
