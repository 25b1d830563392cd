package androidx.camera.camera2.pipe.compat

import kotlinx.coroutines.CompletableDeferred

/** Closes the camera with id [a]; [b] completes when it is closed. */
class RequestCloseById(
    @JvmField val a: String,
    @JvmField val b: CompletableDeferred<Unit>,
) : CameraRequest()
