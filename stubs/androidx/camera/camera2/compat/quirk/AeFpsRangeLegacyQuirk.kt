// Stand-in for CameraX's AeFpsRangeLegacyQuirk (Google Maven only); smallest compiling form for
// BackgroundTask's camera kind 6 (issue 13 writes the camera kinds).
package androidx.camera.camera2.compat.quirk

class AeFpsRangeLegacyQuirk
