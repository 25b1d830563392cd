/*
 * Answers whether this device has a camera quirk. Only ExtraCroppingQuirk is ever returned, as a
 * new instance per call, for one brand (any case) and listed models (uppercased first).
 */
package s

import android.os.Build
import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk

/** The camera quirks of this device, by class. */
object b_2 {
    private val EXTRA_CROPPING_MODELS = setOf("SM-T580", "SM-J710MN", "SM-A320FL", "SM-G570M", "SM-G610F", "SM-G610M")

    /** The quirk of class [quirkClass] if this device has it, else null. */
    @JvmStatic
    fun a(quirkClass: Class<*>): Any? = when {
        quirkClass == ExtraCroppingQuirk::class.java &&
            Build.BRAND.equals("samsung", ignoreCase = true) &&
            Build.MODEL.uppercase() in EXTRA_CROPPING_MODELS -> ExtraCroppingQuirk()
        else -> null
    }
}
