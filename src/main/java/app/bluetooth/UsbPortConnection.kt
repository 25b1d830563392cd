/*
 * Talks to a USB device through the Android USB host API. resolveDevice looks the device up by
 * identifier, and open then claims interface 0 and prepares one read and one write UsbRequest on
 * the device's in and out endpoints. Writes are sent in chunks on the write request, with
 * requestWait deciding which request finished. Reads go through ensureBuffered, which runs
 * readResponse in a background coroutine to fill the shared DataQueue while the caller polls the
 * idle flag. The call order is resolveDevice, then open, then read or write, then close, which
 * clears all connection state.
 */
package app.bluetooth

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbRequest
import android.util.Range
import app.bluetooth2.UsbPermissionChecker
import app.error.BleException
import app.error.InterfaceUnavailableException
import app.error.ErrorCode
import app.error.messages.MessageCode
import buffer.DataQueue
import com.starmicronics.stario10.InterfaceType
import device.util.captureCaller
import device.util.findInEndpoint
import device.util.findOutEndpoint
import device.util.findStarDevice
import device.util.getValidSerialNumber
import printer.PrintErrorMessage
import app.printer.stage.ErrorMessage
import java.nio.ByteBuffer
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * identifier goes to BaseConnection, is used to look up the device, and is always the first entry
 * returned by getIdentifiers.
 */
class UsbPortConnection(private val context: Context, identifier: String) :
    BaseConnection(identifier) {
    /**
     * Set by resolveDevice. Kept by a successful open, and cleared when open fails or the
     * connection is closed.
     */
    var device: UsbDevice? = null
    private var connection: UsbDeviceConnection? = null
    private var readRequest: UsbRequest? = null
    private var writeRequest: UsbRequest? = null

    /**
     * True when no background read is running. ensureBuffered sets it to false to start one, and
     * the coroutine sets it back when it finishes.
     */
    private val idle = AtomicBoolean(true)
    /**
     * Received bytes build up here across reads. readBytes and readRange remove them, readAll
     * leaves them, and close clears them.
     */
    private val buffer = DataQueue<Byte>()

    override fun checkAvailable() {
        // Only checks that the USB system service exists. It does not look at any device.
        if (context.getSystemService(Context.USB_SERVICE) == null) {
            val e = InterfaceUnavailableException(
                MessageCode.UsbUnavailable.message(),
                ErrorCode.UsbUnavailable
            )
            captureCaller().log(PrintErrorMessage(e, 4))
            throw e
        }
    }

    override fun resolveDevice(timeoutMillis: Int) {
        // Once a device has been found, later calls skip the lookup. After a failed open or a
        // close the device is null again, so this lookup must run again.
        if (device == null) {
            device = context.findStarDevice(identifier)
            if (device == null) {
                val e = BleException(MessageCode.DeviceNotFoundCallClose.message(), 4)
                captureCaller().log(PrintErrorMessage(e, 5))
                throw e
            }
        }
    }

    override fun open(timeoutMillis: Int) {
        // Requires resolveDevice to have set device. Each check below throws, and the catch clears
        // device before rethrowing.
        val dev = device
        if (dev == null) {
            val e = BleException(MessageCode.invalidStateMessage(), 5)
            captureCaller().log(PrintErrorMessage(e, 27))

            throw e
        }
        try {
            val manager =
                context.getSystemService(Context.USB_SERVICE) as UsbManager
            if (!UsbPermissionChecker(context).hasPermission(dev)) {
                throw InterfaceUnavailableException(
                    MessageCode.UsbUnavailable.message(),
                    ErrorCode.UsbUnavailable,
                )
            }
            if (dev.findInEndpoint() == null) {
                throw BleException(MessageCode.OpenFailed.message(), 1)
            }
            if (dev.findOutEndpoint() == null) {
                throw BleException(MessageCode.OpenFailed.message(), 1)
            }
            val conn = manager.openDevice(dev)
            if (conn == null) {
                throw BleException(MessageCode.OpenFailed.message(), 1)
            }
            // With force set to true, Android detaches a kernel driver bound to the interface
            // before claiming it.
            if (!conn.claimInterface(dev.getInterface(0), true)) {
                conn.close()
                throw BleException(MessageCode.OpenFailed.message(), 1)
            }
            val read = UsbRequest()
            if (!read.initialize(conn, dev.findInEndpoint())) {
                conn.close()
                throw BleException(MessageCode.OpenFailed.message(), 1)
            }
            val write = UsbRequest()
            if (!write.initialize(conn, dev.findOutEndpoint())) {
                // The read request was already initialized, so it is released along with the
                // connection before failing.
                read.close()
                conn.close()
                throw BleException(MessageCode.OpenFailed.message(), 1)
            }

            // complete the necessary fields once everything has succeeded
            connection = conn
            device = dev
            readRequest = read
            writeRequest = write
        } catch (e: Exception) {
            // Only device is reset. The other fields are assigned only after every step succeeds,
            // so they still hold their earlier values.
            device = null

            captureCaller().log(PrintErrorMessage(e, 4))
            throw e
        }
    }

    override fun getInterfaceType(): InterfaceType {
        return InterfaceType.Usb
    }

    /**
     * Order is identifier, device name, then serial. The serial is added only when a device name
     * exists, so a closed connection returns just the identifier.
     */
    override fun getIdentifiers(): ArrayList<String> {
        val names = ArrayList<String>()
        names.add(identifier)

        val usbDeviceName = device?.deviceName

        val usbSerial = device?.getValidSerialNumber()

        if (usbDeviceName != null) {
            names.add(usbDeviceName)

            if (usbSerial != null) names.add(usbSerial)
        }

        return names
    }

    override fun readBytes(length: Int): List<Byte> {
        // ensureBuffered runs at most one background read pass, so the queue may hold fewer than
        // length bytes when takeBatch runs.
        ensureBuffered(length)
        return buffer.takeBatch(length).toList()
    }

    override fun readAll(): List<Byte> {
        // Asks for up to 65535 bytes, but peekBatch leaves them in the queue.
        ensureBuffered(65535)
        return buffer.peekBatch(65535).toList()
    }

    override fun readRange(range: Range<Int>): List<Byte> {
        // The upper bound of the range is the number of bytes wanted in the queue.
        ensureBuffered(range.upper)
        return buffer.takeRange(range).toList()
    }

    override fun write(timeoutMillis: Int, data: List<Byte>) {
        val startTimeMillis = System.currentTimeMillis()

        // Throws unless open has succeeded. The non-null assertions below rely on this check.
        checkOpen()

        val conn = connection!!

        val read = readRequest!!

        val write = writeRequest!!

        var offset = 0
        while (offset < data.size) {
            // Chunks are at most 16384 bytes. For example, 40000 bytes go out as 16384, 16384 and
            // 7232.
            val size = minOf(16384, data.size - offset)

            // The time left is timeoutMillis minus the time since the write began. With 1000 ms
            // and 950 ms elapsed, this gives 50, which the next line raises to 100.
            var deadline: Int = (timeoutMillis - if (startTimeMillis >= 0)
                System.currentTimeMillis() - startTimeMillis
            else
                0).toInt()

            if (deadline < 100) deadline = 100

            val value = data.subList(offset, offset + size).toByteArray()
            val buffer = ByteBuffer.wrap(value)
            try {
                // true while the write request is still queued and must be queued again once it completes
                var enqueue = try {
                    // A false result becomes a plain Exception, which the outer catch turns into
                    // WriteFailed.
                    if (!write.queue(buffer)) {
                        throw Exception()
                    }
                    false
                } catch (ignored: IllegalStateException) {
                    true
                }
                while (true) {
                    // Returns whichever queued request on this connection completed. A
                    // TimeoutException thrown here is also caught below.
                    val c = conn.requestWait(deadline.toLong())

                    when (c) {
                        write -> {
                            if (enqueue) {
                                if (!write.queue(buffer)) {
                                    throw Exception()
                                }
                                enqueue = false
                            } else {
                                // A write completion advances the offset only after this chunk's
                                // own queue call has gone through.
                                captureCaller().log(TransferLogMessage(6, value))
                                offset += size
                                break
                            }
                        }

                        // Read completions during a write are ignored, and their data is not
                        // processed here.
                        read -> {
                        }

                        else -> {
                            val e = BleException(MessageCode.invalidStateMessage(), 5)
                            captureCaller().log(PrintErrorMessage(e, 28))
                            throw e
                        }
                    }
                }
            } catch (e: Exception) {
                // Only the write request is cancelled, so a pending read stays queued. Every
                // failure, timeouts included, is reported as WriteFailed with code 1.
                cancelRequests(false, true)
                val exception = BleException(MessageCode.WriteFailed.message(), 1)
                captureCaller().log(ErrorMessage(exception, 12))
                throw exception
            }
        }
    }

    override fun close() {
        // The requests are cancelled and released while their connection is still open.
        cancelRequests(true, true)
        // Requests are cancelled, then closed, then cleared, before the interface and connection
        // are released.
        readRequest?.close()
        writeRequest?.close()
        readRequest = null
        writeRequest = null
        // The interface is released and the connection closed only when device is still set.
        device?.let {
            connection?.releaseInterface(it.getInterface(0))
            connection?.close()
        }
        device = null
        connection = null
        buffer.clearQueue()
    }

    override val isOpen: Boolean
        get() = connection != null

    /**
     * All four fields are set only by a successful open.
     */
    private fun checkOpen() {
        if (device == null
            || connection == null
            || readRequest == null
            || writeRequest == null
        ) {
            val e = BleException(MessageCode.invalidStateMessage(), 5)
            captureCaller().log(PrintErrorMessage(e, 25))
            throw e
        }
    }

    /**
     * cancel only stops a request that is queued. close calls this with both flags, and write
     * calls it with only the write flag.
     */
    private fun cancelRequests(cancelRead: Boolean, cancelWrite: Boolean) {
        if (cancelRead) readRequest?.cancel()
        if (cancelWrite) writeRequest?.cancel()
    }

    private fun readResponse(requestedSize: Int): Boolean {
        // Clamps the buffer size to between 64 and 10240 bytes. A request of 10 gives 64, and
        // 20000 gives 10240.
        val bufferSize = requestedSize.let {
            if (it < (1 shl 6)) (1 shl 6)
            else if (it > (1 shl 11) * 5) (1 shl 11) * 5 // 10k bytes
            else it
        }
        val receiveBuffer = ByteBuffer.wrap(ByteArray(bufferSize))
        checkOpen()

        val conn = connection!!
        val read = readRequest!!
        val write = writeRequest!!
        // true while the read request is still queued and must be queued again once it completes
        var enqueue = try {
            if (!read.queue(receiveBuffer)) {
                throw Exception()
            }
            // clientData records which buffer the queued request fills, so a later call that finds
            // the request still queued can process that buffer.
            read.clientData = receiveBuffer
            false
        } catch (ignored: IllegalStateException) {
            true
        }
        while (true) {
            // Each wait lasts up to 300 ms. Write completions are skipped, and any other result
            // ends the read with an invalid-state error.
            // A wait that runs out means nothing arrived.
            val c = try { conn.requestWait(300) } catch (e: TimeoutException) { return false }
            when (c) {
                read -> {
                    if (enqueue) {
                        // The completed request was queued by an earlier read, with that read's
                        // buffer.
                        processReceived(read.clientData as ByteBuffer)
                        if (!read.queue(receiveBuffer)) {
                            throw Exception()
                        }
                        read.clientData = receiveBuffer
                        enqueue = false
                    } else {
                        // Returns true only if the completed read put at least one byte into the
                        // buffer.
                        return processReceived(receiveBuffer)
                    }
                }

                write -> {
                }

                else -> {
                    val e = BleException(
                        MessageCode.invalidStateMessage(), 5
                    )
                    captureCaller().log(
                        PrintErrorMessage(
                            e, 26
                        )
                    )
                    throw e
                }
            }
        }
    }

    private fun processReceived(receiveBuffer: ByteBuffer): Boolean {
        // After a completed read, position marks how many bytes were written. A position of 12
        // appends bytes 0 to 11.
        val buffPos = receiveBuffer.position()
        if (buffPos > 0) {
            val sourceBytes = receiveBuffer.array()
            val value = sourceBytes.sliceArray(0 until buffPos)
            buffer.appendValues(value.asList())
            captureCaller().log(TransferLogMessage(7, value))
        }
        return buffPos > 0
    }

    private fun ensureBuffered(targetSize : Int) {
        // For example, with a target of 100 and 30 bytes queued, the difference is 70, and that
        // becomes readResponse's requested size.
        val difference = targetSize - buffer.size

        if (difference > 0) {
            val oldTime = System.currentTimeMillis()

            // Only the caller that flips idle from true to false starts a read. Other callers just
            // wait for the running one, and their own difference is not used.
            if (idle.compareAndSet(true, false)) {
                val job = Job()
                val dispatcher = Dispatchers.IO
                CoroutineScope(dispatcher + job).launch {
                    // fills the receive buffer in the background, then releases the waiting caller
                    try {
                        // The Boolean result is discarded, so callers only see what reached the
                        // buffer. Because of the finally block, idle is reset even when
                        // readResponse throws.
                        readResponse(difference)
                    } finally {
                        idle.set(true)
                    }
                }
            }
            // Blocks the calling thread, polling every 10 ms until the background read ends.
            while (!idle.get()) Thread.sleep(10)
        }
    }
}
