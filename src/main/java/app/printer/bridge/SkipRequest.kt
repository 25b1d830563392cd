/*
 * UsbDeviceInfo variant that records only why a device was skipped.
 */
package app.printer.bridge

import app.core.UsbDeviceInfo

internal data class SkipRequest(val reason: String) : UsbDeviceInfo() {
  override fun toString(): String = "Skip(reason=$reason)"
}
