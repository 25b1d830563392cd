/*
 * True when the brand matches, ignoring case, and the lowercased model is exactly one in MODELS.
 */
package app.core

import android.os.Build

/** Devices whose video snapshots fail. */
object VideoSnapshotFailureDevices {
    private val MODELS = setOf("sm-a127f", "sm-a125f")

    fun isAffectedModel(): Boolean =
        Build.BRAND.equals("samsung", ignoreCase = true) && Build.MODEL.lowercase() in MODELS
}
