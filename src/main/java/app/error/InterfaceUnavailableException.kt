package app.error

/** The interface a port needs (network, Bluetooth, USB) is not available. */
class InterfaceUnavailableException(message: String, val kind: ErrorCode) : BleException(message, kind)
