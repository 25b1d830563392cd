/*
 * Launches one BroadcastProbe per IPv4 site-local address in the caller's coroutine scope, all
 * sharing the listener and the stop holder. It waits for them and then marks the listener
 * finished. Each probe targets the host override when one is given, otherwise the address masked
 * with its subnet. Any failure is printed rather than rethrown.
 */
package app.discovery

import app.bluetooth2.NetworkAddresses
import app.diskspace.AppHelper
import app.error.BleException
import app.util.TimerHolder
import device.util.subnetMask
import java.net.Inet4Address
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class InterfaceScanner(
    val listener: ScanListener,
    val probeStop: TimerHolder,
    val hostOverride: String?
) {

    suspend fun scan(coroutineScope: CoroutineScope) {
        // A mutable array for storing scanners
        val scanners = ArrayList<Deferred<Unit>>()
        // Probe all local addresses (may throw if they cannot be enumerated)
        var e: Exception? = null
        try {
            for (address in NetworkAddresses.siteLocalAddresses()) {
                // Ignore IPv6
                if (address is Inet4Address) {
                    try {
                        val hostAddress = address.hostAddress
                        val mask = subnetMask(address)
                        if (hostAddress != null && mask != null) {
                            // A host override replaces the address derived from the subnet
                            val probeAddress: String? = hostOverride ?: AppHelper.maskAddress(hostAddress, mask)
                            probeAddress?.let { target ->
                                scanners.add(coroutineScope.async { BroadcastProbe(target, listener, probeStop).run() })
                            }
                        }
                    } catch (ignored: BleException) {
                    }
                }
            }
        } catch (exception: Exception) {
            e = exception
        }
        // If enumeration failed, probes already started are not awaited and keep running in the
        // scope.
        if (e == null) {
            try {
                // Wait for scanners to return
                scanners.forEach { it.await() }
            } catch (exception: Exception) {
                e = exception
            }
        }
        e?.printStackTrace()
        // Set on every path, including after a failure.
        listener.finished.element = true
    }

}
