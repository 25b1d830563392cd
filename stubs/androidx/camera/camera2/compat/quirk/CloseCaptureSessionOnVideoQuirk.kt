// Stand-in for CameraX's CloseCaptureSessionOnVideoQuirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

/**
 * Empty here; CameraX's class implements the Quirk interface.
 */
class CloseCaptureSessionOnVideoQuirk
