/*
 * Takes one snapshot of the USB manager's lists without waiting on the timeout. Each match becomes
 * a USB printer entry named by the accessory model or the device name.
 */
package discovery

import android.content.Context
import android.hardware.usb.UsbManager
import app.bluetooth2.UsbPermissionChecker
import com.starmicronics.stario10.DiscoveredPrinter
import com.starmicronics.stario10.DiscoveryManager
import com.starmicronics.stario10.InterfaceType

/**
 * USB discovery. Kind 0 lists the printer maker's accessories the app may use (by model), any
 * other kind its attached host devices (vendor 1305, by device name).
 */
class UsbDiscovery(private val context: Context, private val kind: Int) : DiscoveryManager {
    override fun discover(timeoutMillis: Int): List<DiscoveredPrinter> {
        // With no USB service, the result is empty rather than an error.
        val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager? ?: return emptyList()
        val permissions = UsbPermissionChecker(context)
        return if (kind == 0) {
            // The manufacturer must match one of the two spellings exactly, and the app must
            // already hold permission.
            manager.accessoryList.orEmpty()
                .filter { (it.manufacturer == "STAR" || it.manufacturer == "Star Micronics") && permissions.hasPermission(it) }
                .map { DiscoveredPrinter(InterfaceType.Usb, it.model, it.description) }
        } else {
            // Devices with no interfaces are skipped; no permission is checked on this path.
            manager.deviceList.values
                .filter { it.vendorId == 1305 && it.interfaceCount != 0 }
                .map { DiscoveredPrinter(InterfaceType.Usb, it.deviceName, it.productName) }
        }
    }
}
