/*
 * Scans the network interfaces with a stop timer armed, keeps one LAN printer per reported
 * address, and returns them in first-report order.
 */
package discovery

import android.content.Context
import app.bluetooth2.TimeoutTask
import app.discovery.DiscoveredDevice
import app.discovery.InterfaceScanner
import app.discovery.ScanListener
import app.util.TimerHolder
import com.starmicronics.stario10.DiscoveredPrinter
import com.starmicronics.stario10.DiscoveryManager
import com.starmicronics.stario10.InterfaceType
import kotlinx.coroutines.runBlocking

/** LAN discovery: the discovery probe to each interface's broadcast address, or to hostOverride when set. */
class LanDiscovery(private val context: Context) : DiscoveryManager {
    var hostOverride: String? = null

    override fun discover(timeoutMillis: Int): List<DiscoveredPrinter> {
        val found = LinkedHashMap<String, DiscoveredPrinter>()
        val stop = TimerHolder(6)
        // A negative timeout is clamped to 0, so the stop task is scheduled at once.
        stop.timer.schedule(TimeoutTask(stop, 0), timeoutMillis.toLong().coerceAtLeast(0))
        val listener = ScanListener { device: DiscoveredDevice? ->
            val address = device?.address
            // Every access to found is synchronized; getOrPut keeps the first report for each
            // address and ignores later ones.
            if (address != null) synchronized(found) {
                found.getOrPut(address) { DiscoveredPrinter(InterfaceType.Lan, address, device.model ?: device.name) }
            }
        }
        runBlocking { InterfaceScanner(listener, stop, hostOverride).scan(this) }
        // Cancelling the timer stops a pending stop task from firing after the scan has returned.
        stop.timer.cancel()
        return synchronized(found) { found.values.toList() }
    }
}
