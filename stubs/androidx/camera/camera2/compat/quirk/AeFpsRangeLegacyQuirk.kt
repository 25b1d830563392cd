// Stand-in for CameraX's AeFpsRangeLegacyQuirk (Google Maven only, not served): made with the camera metadata whose AE frame-rate ranges it corrects.
package androidx.camera.camera2.compat.quirk

/**
 * Only stores metadata; CameraX's quirk derives a corrected range from it.
 */
class AeFpsRangeLegacyQuirk(@JvmField val metadata: Any?)
