/*
 * Reads one characteristic by key; the result is untyped, so callers cast it to the key's value
 * type.
 */
package app.camera.device

import android.hardware.camera2.CameraCharacteristics

/** Reads a camera's characteristics by key. */
interface MetadataReader {
    fun get(key: CameraCharacteristics.Key<*>): Any?
}
