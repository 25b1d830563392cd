package app.scanner

/** The plugin part that holds a barcode scanner client. */
class BarcodeScannerHolder
