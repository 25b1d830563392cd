/*
 * Abstract printer port that each interface type implements. The base class adds only flush, which
 * drains the queued received bytes, and clear, which by default does nothing beyond flushing.
 */
package app.bluetooth

import android.util.Range
import com.starmicronics.stario10.InterfaceType

/**
 * A printer port. The order of use: checkAvailable, resolveDevice, open, then write and the reads,
 * then close. Received bytes queue up until a read takes them.
 */
abstract class BaseConnection(val identifier: String) {
    abstract fun getInterfaceType(): InterfaceType

    /** The identifier, then what the resolved device is also known by. */
    abstract fun getIdentifiers(): List<String>

    abstract fun checkAvailable()

    abstract fun resolveDevice(timeout: Int)

    abstract fun open(timeout: Int)

    abstract fun write(timeout: Int, data: List<Byte>)

    /** Takes up to count received bytes. */
    abstract fun readBytes(count: Int): List<Byte>

    /** Every received byte, left in the queue. */
    abstract fun readAll(): List<Byte>

    /** Takes the received bytes in range. */
    abstract fun readRange(range: Range<Int>): List<Byte>

    abstract fun close()

    abstract val isOpen: Boolean

    /** Drops every byte received so far. */
    open fun flush() {
        // Reads in chunks of up to 1024 and stops at the first empty read, so bytes that arrive
        // after that read stay queued.
        while (readBytes(1024).isNotEmpty()) {
        }
    }

    open fun clear() {
        flush()
    }
}
