// Stand-in for CameraX's AfRegionFlipHorizontallyQuirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

/**
 * Empty here; CameraX's class implements the Quirk interface.
 */
class AfRegionFlipHorizontallyQuirk
