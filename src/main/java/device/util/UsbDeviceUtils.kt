/*
 * Helpers for a USB device: locate the first IN or OUT endpoint of interface 0, and read its
 * serial number, mapping failures to library exceptions.
 */
package device.util

import android.annotation.SuppressLint
import android.hardware.usb.UsbConstants
import app.error.BleException
import app.error.InterfaceUnavailableException
import app.error.ErrorCode
import app.error.messages.MessageCode
import printer.PrintErrorMessage

fun android.hardware.usb.UsbDevice.findInEndpoint(): android.hardware.usb.UsbEndpoint? {

	// Only interface 0 is searched, and the first endpoint pointing IN wins; null when none does.
	val usbInterfaces = getInterface(0)

	// Find USB InEndpoint
	repeat(usbInterfaces.endpointCount) { index ->
		val usbEndpoint = usbInterfaces.getEndpoint(index)
		if (usbEndpoint.direction == UsbConstants.USB_DIR_IN) {
			return usbEndpoint
		}
	}

	return null
}

fun android.hardware.usb.UsbDevice.findOutEndpoint(): android.hardware.usb.UsbEndpoint? {

	// Same search as findInEndpoint, but for the first endpoint pointing OUT.
	val usbInterfaces = getInterface(0)

	// Find USB OutEndpoint
	repeat(usbInterfaces.endpointCount) { index ->
		val usbEndpoint = usbInterfaces.getEndpoint(index)
		if (usbEndpoint.direction == UsbConstants.USB_DIR_OUT) {
			return usbEndpoint
		}
	}

	return null
}

@SuppressLint("HardwareIds", "NewApi")
fun android.hardware.usb.UsbDevice.getValidSerialNumber(): String? {
	// Serial numbers shorter than 8 characters are not treated as valid.
	return try {
		// A null serial becomes empty, so takeIf rejects it and the result is null.
		serialNumber ?: ""
	} catch (e: SecurityException) {
		// Reading the serial without USB permission throws SecurityException, which is reported as
		// USB unavailable.
		throw InterfaceUnavailableException(MessageCode.UsbUnavailable.message(), ErrorCode.UsbUnavailable)
	} catch (e: Exception) {
		// Any other failure is logged through the caller logger before being rethrown.
		val ex = BleException(MessageCode.unexpectedMessage(), 5)
		captureCaller(this).report(PrintErrorMessage(ex, 10))
		throw ex
	}
	.takeIf { it.length >= 8 }
}
