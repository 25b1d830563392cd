package app.printer.stage

import app.error.BleException
import app.error.messages.MessageCode
import printer.Emulation
import printer.StatusResponse
import app.bluetooth.BaseConnection
import android.util.Range
import device.util.captureCaller

abstract class AbstractStatusReader(open val source: BaseConnection) {
    var status: Emulation

    init {
        // StatusReader hands this value to every BasicParser it creates.
        this.status = Emulation.Unknown;
    }

    open fun flush() {
        connection().flush();
    }

    open fun readItems(count: Int): List<Byte> {
        val res = connection().readBytes(count);
        return res;
    }

    abstract fun reset(position: Int)

    /**
     * Every parsed response is logged before it is returned. Parse failures propagate without this
     * log.
     */
    fun readStatus(timeoutMillis: Int): StatusResponse {
        val status = parseStatus(timeoutMillis);
        captureCaller(this).log(StatusMessage(status));
        return status;
    }

    // Reads a single item, retrying every 10 ms until the timeout has passed.
    fun readWithTimeout(timeoutMillis: Int): ArrayList<Any> {
        val buffer = ArrayList<Any>();
        var start: Long = System.currentTimeMillis();
        do {
            // The buffer is always empty here, so this asks for exactly one item.
            buffer.addAll(readItems(1 - buffer.size));
            if (buffer.size == 1) {
                break;
            }
            var value: Long = 0;
            if (start >= 0) {
               value = System.currentTimeMillis() - start;
            }
            // The check is strictly greater. With timeoutMillis 100, the error is thrown only once
            // more than 100 ms have passed.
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
     * All I/O goes through connection(), so overriding it redirects every read, insert and flush.
     */
    open fun connection(): BaseConnection {
        return source;
    }

    open fun readAll(): List<Byte> {
        val res = connection().readAll();
        return res;
    }

    open fun readRange(range: Range<Int>): List<Byte> {
        val res = connection().readRange(range);
        return res;
    }

    open fun clear() {
        connection().clear();
    }

    fun insertAt(position: Int, data: List<Byte?>) {
        connection().write(position, data.requireNoNulls());
    }
}
