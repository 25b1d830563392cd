package app.bluetooth

/**
 * The message is built only when invoked, and bytes are rendered as hex, so 0x1B 0x40 gives
 * "1B40".
 */
class TransferLogMessage(private val index: Int, private val data: ByteArray) : () -> Any {

    // Even indices describe outgoing data, all others incoming data.
    override fun invoke(): Any {
        return when (index) {
            // Only 0, 2, 4 and 6 are logged as writes. Every other index, including 8 and
            // negatives, is logged as received.
            0, 2, 4, 6 -> "Write - ${data.joinToString("") { "%02X".format(it) }}"
            else -> "Received - ${data.joinToString("") { "%02X".format(it) }}"
        }
    }
}
