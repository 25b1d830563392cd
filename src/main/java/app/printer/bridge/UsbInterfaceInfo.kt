package app.printer.bridge

/**
 * One interface of a USB device as the scanner classification sees it.
 */
data class UsbInterfaceInfo(
  val index: Int,
  val interfaceClass: Int,
  val subclass: Int,
  val protocol: Int,
  val hasInputEndpoint: Boolean,
  val hasBulkInput: Boolean
)
