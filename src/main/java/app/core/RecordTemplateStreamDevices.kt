/*
 * The brand matches regardless of case, and the model is lowercased before the set lookup, so its
 * case does not matter either.
 */
package app.core

import android.os.Build

/** Devices whose image analysis stream breaks when bound with a recording template. */
object RecordTemplateStreamDevices {
    private val MODELS = setOf("sm-e045f", "sm-e047f")

    fun isAffectedModel(): Boolean =
        Build.BRAND.equals("samsung", ignoreCase = true) && Build.MODEL.lowercase() in MODELS
}
