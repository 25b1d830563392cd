/*
 * Shared lookup state: a carrier name that other threads see once written, and an atomic loading
 * flag.
 */
package device

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

/** Holds the mobile carrier's name once a background lookup has read it. */
class CarrierNameLoader(val context: Context) {
    @Volatile
    var carrierName: String? = null
    val loading = AtomicBoolean(false)
}
