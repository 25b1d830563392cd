/*
 * Keeps one recording per root view in a map guarded by the instance lock. A second start for a
 * view that is already recorded returns null and creates no new id.
 */
package app.replay

import android.view.View
import app.logging.Logger
import app.replay.capture.RecordingListener
import java.util.UUID

/** Records the view trees of the app's windows, one recording per root view. */
class SessionReplay(val client: Client) {
    class Client(val logger: Logger)

    private val recordings = HashMap<View, Recording>()

    /** Starts recording rootView; null when it is already being recorded. */
    @Synchronized
    fun startRecording(rootView: View, listener: RecordingListener): Recording? {
        if (rootView in recordings) return null
        /**
         * Each recording gets a random UUID string as its id, and it is put into the map before it
         * is returned.
         */
        return Recording(UUID.randomUUID().toString(), rootView).also { recordings[rootView] = it }
    }
}
