/*
 * Base for readers that pull printer status over a BaseConnection. Subclasses supply reset,
 * parseStatus and peekStatus, and readStatus wraps parseStatus and logs its result as a
 * StatusMessage. Every read, write, flush and clear goes through connection(), so overriding that
 * one method redirects all I/O. The emulation starts as Unknown until something assigns it.
 */
package app.printer.stage

import app.error.BleException
import app.error.messages.MessageCode
import printer.Emulation
import printer.StatusResponse
import app.bluetooth.BaseConnection
import android.util.Range
import device.util.captureCaller

abstract class AbstractStatusReader(open val source: BaseConnection) {
    var emulation: Emulation

    init {
        this.emulation = Emulation.Unknown;
    }

    open fun flush() {
        connection().flush();
    }

    open fun readItems(count: Int): List<Byte> {
        return connection().readBytes(count);
    }

    abstract fun reset(timeout: Int)

    fun readStatus(timeoutMillis: Int): StatusResponse {
        val status = parseStatus(timeoutMillis);
        captureCaller(this).log(StatusMessage(status));
        return status;
    }

    // Reads a single item, retrying every 10 ms until the timeout has passed.
    fun readWithTimeout(timeoutMillis: Int): ArrayList<Byte> {
        val buffer = ArrayList<Byte>();
        var start: Long = System.currentTimeMillis();
        do {
            // Asks only for the items still missing, which is one while the buffer is empty. With
            // timeoutMillis 50 the loop polls about every 10 ms and throws once more than 50 ms
            // have passed.
            buffer.addAll(readItems(1 - buffer.size));
            if (buffer.size == 1) {
                break;
            }
            var value: Long = 0;
            if (start >= 0) {
               value = System.currentTimeMillis() - start;
            }
            // On timeout the error is logged as an ErrorMessage before it is thrown, so the log
            // records it even if the caller swallows the exception.
            if (timeoutMillis < value) {
                val error = BleException(MessageCode.RequestTimedOut.message(), 1)
                captureCaller(this).log(ErrorMessage(error));
                throw error;
            }
            Thread.sleep(10);
        } while (true);
        return buffer;
    }

    abstract fun parseStatus(timeoutMillis: Int): StatusResponse

    abstract fun peekStatus(timeoutMillis: Int): StatusResponse

    /**
     * All I/O goes through connection(), so overriding it redirects every read, write and flush.
     */
    open fun connection(): BaseConnection {
        return source;
    }

    open fun readAll(): List<Byte> {
        return connection().readAll();
    }

    open fun readRange(range: Range<Int>): List<Byte> {
        return connection().readRange(range);
    }

    open fun clear() {
        connection().clear();
    }

    fun write(timeout: Int, data: List<Byte?>) {
        connection().write(timeout, data.requireNoNulls());
    }
}
