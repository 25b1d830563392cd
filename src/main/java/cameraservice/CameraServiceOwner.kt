package cameraservice

import android.content.Context

/** Owns the [context] that camera services come from. */
class CameraServiceOwner(@JvmField val context: Context)
