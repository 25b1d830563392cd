// Stand-in for CameraX's PreviewDelayWhenVideoCaptureIsBoundQuirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

class PreviewDelayWhenVideoCaptureIsBoundQuirk
