// Stand-in for CameraX's PreviewStretchWhenVideoCaptureIsBoundQuirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

class PreviewStretchWhenVideoCaptureIsBoundQuirk
