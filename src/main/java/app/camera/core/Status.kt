/*
 * Pipeline states; only ACTIVE counts as active, so STARTING and STOPPED both answer false.
 */
package app.camera.core

/** The state of a camera pipeline; frames are rendered with its mode only while it is active. */
enum class Status {
    STARTING, ACTIVE, STOPPED;

    fun isActive(): Boolean = this == ACTIVE
}
