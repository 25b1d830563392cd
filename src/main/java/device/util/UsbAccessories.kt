/*
 * Finds an attached USB accessory whose manufacturer is one of the two Star names and which
 * permission covers, matching the identifier against the first-found keyword, the model or the
 * serial.
 */
package device.util

import android.content.Context
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import app.bluetooth2.UsbPermissionChecker

fun Context.findStarAccessory(
	identifier: String,
): UsbAccessory? {

	// Usb Manager
	val usbManager = this.getSystemService(Context.USB_SERVICE) as UsbManager

	// Get Identified Accessories
	val identifiedAccessories = usbManager.accessoryList
		?.filter {
			// Returns only Star Devices
			it.manufacturer == "STAR" || it.manufacturer == "Star Micronics"
		}
		?.filter {
			UsbPermissionChecker(this).hasPermission(it)
		} ?: listOf()

	identifiedAccessories.forEach { accessory ->

		val model = accessory.model
		val serial = accessory.serial
		// A serial counts only with the UsSrN= prefix, which is stripped, so UsSrN=1234 gives
		// 1234.
		val validSerial = serial?.takeIf { it.startsWith("UsSrN=") }?.substring(6)

		val match = listOf(
			"FirstFoundDevice__DefinedByStar".compareTo(identifier) == 0,
			identifier.compareTo(model) == 0,
			validSerial?.let { identifier.compareTo(it) == 0 } ?: false
		).any { it }

		if (match) {
			return accessory
		}
	}

	// Null when no permitted accessory matches, including when the accessory list is null.
	return null
}
