package app.host

/** The host a barcode scanner reports to. */
interface ScannerHost
