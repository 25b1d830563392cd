/*
 * Formats one byte as two uppercase hex digits, so -1 gives FF.
 */
package app.usb.frame

object HexByteFormatter {
    @JvmField
    val HEX_FORMATTER: (Byte) -> String = { byte ->
        "%02X".format(byte)
    }
}
