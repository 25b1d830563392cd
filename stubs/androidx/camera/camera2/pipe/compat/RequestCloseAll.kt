// Stand-in for CameraX camera-pipe's RequestCloseAll (Google-only, not served): closes every camera;
// [a] completes when they are closed.
package androidx.camera.camera2.pipe.compat

import kotlinx.coroutines.CompletableDeferred

class RequestCloseAll(@JvmField val a: CompletableDeferred<Unit>) : CameraRequest()
