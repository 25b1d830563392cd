// Stand-in for CameraX's TextureViewIsClosedQuirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

class TextureViewIsClosedQuirk
