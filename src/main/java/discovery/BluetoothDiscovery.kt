/*
 * Reads only already-paired devices, without scanning. It keeps those whose first eight address
 * characters, the first three octets, appear in the prefix set, and reports each one with its
 * address and name.
 */
package discovery

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import app.discovery.OuiPrefixes
import com.starmicronics.stario10.DiscoveredPrinter
import com.starmicronics.stario10.DiscoveryManager
import com.starmicronics.stario10.InterfaceType

/** Bluetooth discovery: the bonded devices whose address carries one of the printers' prefixes. */
class BluetoothDiscovery(private val context: Context) : DiscoveryManager {
    @SuppressLint("MissingPermission")
    override fun discover(timeoutMillis: Int): List<DiscoveredPrinter> {
        // With no Bluetooth adapter the result is empty.
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return emptyList()
        return adapter.bondedDevices.orEmpty()
            .filter { it.address != null && OuiPrefixes.mmac.contains(it.address.substring(0, 8)) }
            .map { DiscoveredPrinter(InterfaceType.Bluetooth, it.address, it.name) }
    }
}
