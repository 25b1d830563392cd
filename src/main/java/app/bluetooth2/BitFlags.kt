/*
 * Wraps an Int as a value compared and hashed only by its bits, printed in binary, with shared
 * instances for each single bit from 1 to 128.
 */
package app.bluetooth2

class BitFlags(val bits: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitFlags) return false
        return bits == other.bits
    }

    override fun hashCode(): Int {
        return bits.hashCode()
    }


    /**
     * Prints the bits in base 2, so bits 5 gives "BitFlags(bits=0b101)"; a negative value prints
     * with a leading minus sign instead of two's complement.
     */
    override fun toString(): String {
        return BitFlags::class.java.simpleName +
                "(bits=0b${bits.toString(2)})"
    }

    companion object {
        @JvmField val bit1 = BitFlags(1)

        @JvmField val bit2 = BitFlags(2)

        @JvmField val bit4 = BitFlags(4)

        @JvmField val bit8 = BitFlags(8)

        @JvmField val bit16 = BitFlags(16)

        @JvmField val bit32 = BitFlags(32)

        @JvmField val bit64 = BitFlags(64)

        @JvmField val bit128 = BitFlags(128)
    }
}
