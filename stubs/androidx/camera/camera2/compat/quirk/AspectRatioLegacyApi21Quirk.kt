// Stand-in for CameraX's AspectRatioLegacyApi21Quirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

/**
 * Empty here; CameraX's class implements the Quirk interface.
 */
class AspectRatioLegacyApi21Quirk
