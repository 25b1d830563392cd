/*
 * Data class carrying a device kind, interface index and HID POS check flag as a UsbDeviceInfo.
 */
package app.printer.bridge

import app.core.UsbDeviceInfo

internal data class BindRequest(
  val kind: DeviceKind,
  val ifaceIndex: Int,
  val needsHidPosCheck: Boolean
) : UsbDeviceInfo() {
  override fun toString(): String =
    "Bind(kind=$kind, ifaceIndex=$ifaceIndex, needsHidPosCheck=$needsHidPosCheck)"
}
