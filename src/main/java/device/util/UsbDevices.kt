/*
 * Finds an attached USB device with vendor ID 1305 and at least one interface, returning the first
 * whose name or valid serial equals the identifier, or the first such device for the first-found
 * keyword.
 */
package device.util

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import app.bluetooth2.UsbPermissionChecker

// Search Here for STAR USB devices considering its Identifiers
@SuppressLint("MissingPermission")
@Suppress("DEPRECATION")
fun Context.findStarDevice(
	identifier: String,
): UsbDevice? {

	val vendorId: Int = 1305

	// USB Manager
	val usbManager = this.getSystemService(Context.USB_SERVICE) as UsbManager

	// Get Identified Devices
	val identifiedDevices = usbManager.deviceList.values.filter {
		it != null && it.interfaceCount != 0 && it.vendorId == vendorId
	}

	identifiedDevices.forEach { device ->

		val deviceName = device.deviceName

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			UsbPermissionChecker(this).hasPermission(device)
		}

		// If reading the serial is refused, this throws InterfaceUnavailableException, ending the
		// whole search.
		val serialNumber = device.getValidSerialNumber()

		val match = listOf(
			"FirstFoundDevice__DefinedByStar".compareTo(identifier) == 0,
			identifier.compareTo(deviceName) == 0,
			serialNumber?.let { identifier.compareTo(it) == 0 } ?: false
		).any { it }

		if (match) {
			return device
		}
	}

	// Null when no filtered device matches the identifier.
	return null
}
