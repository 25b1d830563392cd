/*
 * Checks android.os.Build against four listed models. The first two need a matching brand or
 * manufacturer and a model prefix, compared after uppercasing, so a model beginning "sm-a320" in
 * any case passes. The other two need an exact brand and model, ignoring case.
 */
package app.core

import android.os.Build

/** Devices that fail to take stills while video capture is bound. */
object VideoBindFailureDevices {
    private fun isSamsung() = Build.BRAND.equals("samsung", ignoreCase = true) ||
        Build.MANUFACTURER.equals("samsung", ignoreCase = true)

    /** Samsung Galaxy A3 (2017). */
    fun isFirstAffectedModel(): Boolean = isSamsung() && Build.MODEL.uppercase().startsWith("SM-A320")

    /** Samsung Galaxy J7 (2016). */
    fun isSecondAffectedModel(): Boolean = isSamsung() && Build.MODEL.uppercase().startsWith("SM-J710")

    /** Redmi Note 8. */
    fun isThirdAffectedModel(): Boolean = Build.BRAND.equals("redmi", ignoreCase = true) &&
        Build.MODEL.equals("redmi note 8", ignoreCase = true)

    /** Nokia 1. */
    fun isFourthAffectedModel(): Boolean = Build.BRAND.equals("nokia", ignoreCase = true) &&
        Build.MODEL.equals("nokia 1", ignoreCase = true)
}
