package androidx.camera.camera2.pipe.compat

import z.VirtualCamera

/** Opens virtual camera [a], sharing the cameras with ids [b]. */
class RequestOpen(
    @JvmField val a: VirtualCamera,
    @JvmField val b: List<String>,
) : CameraRequest()
