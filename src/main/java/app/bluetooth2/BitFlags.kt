package app.bluetooth2

/**
 * Two instances are equal exactly when their bits values match, and hashCode follows the same
 * value.
 */
class BitFlags(val bits: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitFlags) return false
        return bits == other.bits
    }

    override fun hashCode(): Int {
        return bits.hashCode()
    }


    override fun toString(): String {
        // For example, BitFlags(5) prints as "BitFlags(bits=0b101)".
        return BitFlags::class.java.simpleName +
                "(bits=0b${bits.toString(2)})"
    }

    companion object {
        /**
         * Each constant sets one bit of the low byte, from 1 up to 128.
         */
        val bit1 = BitFlags(1)

        val bit2 = BitFlags(2)

        val bit4 = BitFlags(4)

        val bit8 = BitFlags(8)

        val bit16 = BitFlags(16)

        val bit32 = BitFlags(32)

        val bit64 = BitFlags(64)

        val bit128 = BitFlags(128)
    }
}
