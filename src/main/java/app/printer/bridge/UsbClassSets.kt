package app.printer.bridge

/**
 * Fixed sets used to classify USB devices for the scanner bridge.
 */
object UsbClassSets {
  /** CDC subclasses of network models: ECM 0x06, ATM 0x07, EEM 0x0C, NCM 0x0D, MBIM 0x0E. */
  val cdcNetworkSubclasses: Set<Int> = setOf(0x06, 0x07, 0x0C, 0x0D, 0x0E)

  /**
   * USB vendor ids of barcode-scanner makers: Symbol/Zebra 0x05E0, Hand Held Products 0x0536,
   * Metrologic/Honeywell 0x0C2E, Datalogic 0x05F9, Opticon 0x065A, Newland 0x1EAB.
   */
  val scannerVendorIds: Set<Int> = setOf(0x05E0, 0x0536, 0x0C2E, 0x05F9, 0x065A, 0x1EAB)
}
