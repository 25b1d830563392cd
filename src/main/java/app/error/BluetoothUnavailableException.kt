package app.error

/** The interface a port needs (network, Bluetooth, USB) is not available. */
class BluetoothUnavailableException(message: String, val kind: ErrorCode) : BleException(message, kind)
