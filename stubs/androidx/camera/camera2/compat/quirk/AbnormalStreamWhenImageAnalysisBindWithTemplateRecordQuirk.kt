// Stand-in for CameraX's AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk (Google Maven only, not served).
package androidx.camera.camera2.compat.quirk

/**
 * Empty here; CameraX's class implements the Quirk interface.
 */
class AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk
