// Stand-in for CameraX's YuvImageOnePixelShiftQuirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

class YuvImageOnePixelShiftQuirk
