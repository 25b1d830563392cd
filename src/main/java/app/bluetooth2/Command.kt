/*
 * Gives each printer control byte a name; every value is below 0x20, so each fits a signed Byte
 * unchanged.
 */
package app.bluetooth2

/** Control bytes of the printer command sets. */
enum class Command(val value: Byte) {
    NULL(0x00),
    SOH(0x01),
    ETX(0x03),
    EOT(0x04),
    ACK(0x06),
    LF(0x0A),
    DLE(0x10),
    NAK(0x15),
    ESC(0x1B),
    FS(0x1C),
    GS(0x1D),
    RS(0x1E),
}
