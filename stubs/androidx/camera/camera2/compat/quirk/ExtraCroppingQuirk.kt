// Stand-in for CameraX's ExtraCroppingQuirk (Google-only, not served): devices whose cameras crop more than asked.
package androidx.camera.camera2.compat.quirk

/**
 * Empty here; CameraX's class implements the Quirk interface.
 */
class ExtraCroppingQuirk
