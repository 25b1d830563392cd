/*
 * Fakes a USB bulk printer under Robolectric. ShadowPrinterUsbRequest forwards each queued request
 * to UsbPrinterDevice.queue, and ShadowPrinterUsbDeviceConnection.requestWait answers with
 * UsbPrinterDevice.await. OUT data travels through a pipe to a FakePrinter served on a daemon
 * thread, whose replies pile up in fromPrinter until a pending IN request takes them. attach must
 * run before any request is queued, and detach clears the shared state between tests.
 */
package app.printer.star

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbRequest
import app.bluetooth.FakePrinter
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowUsbDeviceConnection
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.concurrent.thread

/**
 * Plays a USB printer behind the host's bulk requests: OUT transfers go to the printer, IN
 * transfers complete with what it sends back.
 */
object UsbPrinterDevice {
    /**
     * Finished OUT requests, which await returns ahead of any IN request.
     */
    val completed = LinkedBlockingQueue<UsbRequest>()
    private val fromPrinter = ArrayDeque<Byte>()
    /**
     * At most one IN request waits at a time, and a newer one replaces it; it is guarded by the
     * fromPrinter lock.
     */
    private var pendingRead: Pair<UsbRequest, ByteBuffer>? = null
    private var toPrinter: OutputStream? = null

    fun attach(printer: FakePrinter) {
        val hostOut = PipedOutputStream()
        // The 65536-byte pipe buffer blocks the host's write once it is full, until the printer
        // thread reads.
        val printerIn = PipedInputStream(hostOut, 65536)
        toPrinter = hostOut
        val printerOut = object : OutputStream() {
            override fun write(b: Int) = synchronized(fromPrinter) { fromPrinter.addLast(b.toByte()) }
        }
        thread(isDaemon = true) { printer.serve(printerIn, printerOut) }
    }

    fun detach() {
        // Closing the write end lets the printer's reader see the end of the stream.
        toPrinter?.close()
        completed.clear()
        synchronized(fromPrinter) { fromPrinter.clear(); pendingRead = null }
    }

    fun queue(request: UsbRequest, endpoint: UsbEndpoint, buffer: ByteBuffer) {
        if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
            // Takes the bytes from position to limit, which advances the buffer's position.
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            toPrinter!!.write(bytes)
            toPrinter!!.flush()
            completed.put(request)
        } else synchronized(fromPrinter) {
            pendingRead = request to buffer
        }
    }

    /** The next finished request: a finished OUT transfer, or the pending IN transfer once the printer has sent something. */
    fun await(timeout: Long): UsbRequest {
        val deadline = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < deadline) {
            completed.poll()?.let { return it }
            synchronized(fromPrinter) {
                val (request, buffer) = pendingRead ?: (null to null)
                if (request != null && buffer != null && fromPrinter.isNotEmpty()) {
                    // Fills only as many bytes as the buffer has room for, and the rest stay for
                    // the next IN request. Example: with 10 bytes waiting and 4 free, 4 go now and
                    // 6 later.
                    while (buffer.hasRemaining() && fromPrinter.isNotEmpty()) buffer.put(fromPrinter.removeFirst())
                    pendingRead = null
                    return request
                }
            }
            Thread.sleep(5)
        }
        // A timeout of zero or less skips the loop and throws at once.
        throw TimeoutException()
    }
}

@Implements(UsbRequest::class)
class ShadowPrinterUsbRequest {
    @RealObject
    private lateinit var real: UsbRequest
    private var endpoint: UsbEndpoint? = null

    @Implementation
    protected fun initialize(connection: UsbDeviceConnection, endpoint: UsbEndpoint): Boolean {
        this.endpoint = endpoint
        return true
    }

    @Implementation
    protected fun queue(buffer: ByteBuffer): Boolean {
        // Passes the real request, so requestWait hands back the same object the code queued;
        // initialize must have stored the endpoint first.
        UsbPrinterDevice.queue(real, endpoint!!, buffer)
        return true
    }

    @Implementation
    protected fun cancel(): Boolean = true

    @Implementation
    protected fun close() {
    }
}

@Implements(UsbDeviceConnection::class)
class ShadowPrinterUsbDeviceConnection : ShadowUsbDeviceConnection() {
    @Implementation
    @Throws(TimeoutException::class)
    override fun requestWait(timeout: Long): UsbRequest = UsbPrinterDevice.await(timeout)
}
