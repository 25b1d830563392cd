/*
 * invoke runs as a coroutine body: it asks the system CameraManager for cameraIdList and hands the
 * ids to the completer. Any Exception, whether from the service lookup, the cast or the list read,
 * goes to setException instead.
 */
package pipe

import android.content.Context
import android.hardware.camera2.CameraManager
import futures.Completer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Fetches the ids of the cameras present and completes the completer with them (or the failure). */
class FetchTask(
    private val pipe: CameraPipe,
    private val completer: Completer,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val manager = pipe.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            completer.set(manager.cameraIdList.toList())
        } catch (e: Exception) {
            completer.setException(e)
        }
    }
}
