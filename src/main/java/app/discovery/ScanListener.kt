/*
 * Passes each found device straight to callback; finished is a mutable flag that the discovery
 * code shares.
 */
package app.discovery

import kotlin.jvm.internal.Ref

/** Receives the printers that LAN discovery finds; finished is set once every probe has ended. */
class ScanListener(private val callback: (DiscoveredDevice?) -> Unit) {
    val finished = Ref.BooleanRef()

    fun onResult(result: DiscoveredDevice) {
        callback(result)
    }
}
