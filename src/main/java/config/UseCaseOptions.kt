/*
 * CAPTURE_TYPE is matched by both id and value class, because Option is a data class.
 */
package config

/** The options of a camera use case. */
interface UseCaseOptions : ReadableOptions {
    companion object {
        @JvmField
        val CAPTURE_TYPE = Option<CaptureKind>("camerax.core.useCase.captureType", CaptureKind::class.java)
    }
}
