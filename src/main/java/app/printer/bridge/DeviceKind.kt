package app.printer.bridge

/**
 * How a scanner reader talks to its USB interface: HID POS reports or a CDC/vendor serial stream.
 */
enum class DeviceKind { HID_POS, SERIAL }
