package androidx.camera.camera2.pipe.compat

import z.VirtualCamera

/** Closes a camera; runs ahead of the other requests. */
class RequestClose(@JvmField val a: VirtualCamera) : CameraRequest()
