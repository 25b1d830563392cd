// Stand-in for CameraX's TemporalNoiseQuirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

class TemporalNoiseQuirk
