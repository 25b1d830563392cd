package app.printer.bridge

import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Represents an active USB scanner reader.
 */
internal data class ScannerUsbReader(
  val readerKey: String,
  val source: String,
  val connection: UsbDeviceConnection,
  val usbInterface: UsbInterface,
  val endpoint: UsbEndpoint,
  val controlInterface: UsbInterface?,
  val running: AtomicBoolean = AtomicBoolean(true),
  val stopReason: AtomicReference<String?> = AtomicReference<String?>(null)
)
