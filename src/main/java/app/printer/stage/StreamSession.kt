/*
 * Reads printer status over a LAN connection in one of three modes chosen at construction. For a
 * model whose name contains a specific string, status is pushed by the device: processIncoming
 * drains the socket into inputQueue, decodes frames one byte at a time, stores the latest status
 * and moves the frame's extra payload into outputQueue, which readAll, readRange and readItems
 * serve. Otherwise parseStatus asks for status either with an escape sequence on the same port or
 * over a second connection on port 9101, retrying until the timeout. reset in the pushed mode
 * waits for a flagged frame to seed automaticStatus before the first status read.
 */
package app.printer.stage

import android.util.Range
import app.bluetooth.BaseConnection
import app.bluetooth.LanConnection
import app.bluetooth2.Command
import app.bluetooth2.NetworkAddresses
import app.diskspace.AppHelper
import app.usb.frame.BasicParser
import app.usb.frame.FlaggedParser
import app.usb.frame.ParseStatus
import buffer.DataQueue
import app.error.messages.MessageCode
import device.util.captureCaller
import app.error.BleException
import app.error.RetryException
import printer.StatusResetter
import printer.StatusResponse
import timing.ElapsedTimer

class StreamSession(
    val port: LanConnection,
    val escaped: Boolean,
) : AbstractStatusReader(port) {
    /**
     * Set by reset or processIncoming; reading it in the pushed mode before either has stored a
     * status throws UninitializedPropertyAccessException.
     */
    lateinit var automaticStatus: StatusResponse
    /**
     * Raw bytes read from the socket that have not yet formed a complete frame.
     */
    val inputQueue: DataQueue<Byte> = DataQueue()
    /**
     * Decoded extra payload bytes; readRange removes from here, as transmit expects after a
     * successful parse.
     */
    val outputQueue: DataQueue<Byte> = DataQueue()
    var legacy: Boolean = false

    override val source: BaseConnection
        get() = port

    init {
        //this model reports its status automatically
        val model = port.device?.model
        // The match is case-sensitive, and a missing device or model leaves legacy false.
        if (model != null && model.contains("IFBD-HE05/06", false)) {
            legacy = true
        }
    }

    override fun peekStatus(timeout: Int): StatusResponse {
        return parseStatus(timeout)
    }

    override fun parseStatus(timeout: Int): StatusResponse {
        val transport = NetworkAddresses.appHelper
        // No request is sent in this mode; the result is whatever status was last decoded,
        // possibly from an earlier frame.
        if (legacy) {
            processIncoming()
            return automaticStatus
        }

        //status
        val timer = ElapsedTimer()
        timer.start()
        // Stale bytes in both queues would otherwise be parsed as the reply to this request.
        flush()
        val parser = BasicParser(emulation)
        if (escaped) {
            // The three-byte ESC ACK SOH request is sent through transmit on this port, which
            // writes the header and waits for the parsed reply.
            parser.command = listOf(Command.ESC.value, Command.ACK.value, Command.SOH.value)
            AppHelper.sendRequest(port, parser, timeout - timer.elapsed().toInt())
            return parser.getInfo()
        }

        //retrieve status over a second connection, retrying until the timeout
        while (true) {
            try {
                // Status comes from a separate connection on port 9101, opened and closed on each
                // attempt.
                val connection = LanConnection(port.identifier, 9101)
                connection.device = port.device
                connection.open(timeout - timer.elapsed().toInt())
                val request = arrayListOf<Byte>(50)
                for (i in 0 until 50) {
                    request.add(0)
                }
                parser.command = request.toList()
                try {
                    transport.transmit(connection, parser, timeout - timer.elapsed().toInt(), true)
                } finally {
                    connection.close()
                }
            } catch (e: RetryException) {
                // Only RetryException is retried, every 100 ms while time remains; any other
                // failure propagates.
                if (timeout - timer.elapsed().toInt() < 0) {
                    throw e
                }
                Thread.sleep(100L)
                continue
            }
            val bytes = listOf(Command.NULL.value)
            // After a status is read over the side connection, a single NULL byte is written to
            // the main port with the remaining time.
            port.write(timeout - timer.elapsed().toInt(), bytes)
            return parser.getInfo()
        }
    }

    override fun reset(timeout: Int) {
        if (legacy) {
            val startTime = System.currentTimeMillis()
            val threadFlag = FlaggedParser(emulation)
            try {
                // headers is false, so nothing is sent; this only waits for a frame the device
                // pushes on its own.
                NetworkAddresses.appHelper.sendToPort(
                    port, threadFlag, timeout - (if (startTime >= 0) System.currentTimeMillis() - startTime else 0L).toInt(), false
                )
            } catch (e: Exception) {
                // Any failure, including a timeout, is reported as the device being in use by
                // another host.
                val exception = BleException(MessageCode.TheDeviceIsInUseByAnotherHost.message(), 2)
                captureCaller(this).error { exception }
                throw exception
            }
            automaticStatus = threadFlag.getInfo()
            return
        }
        StatusResetter(this).reset(timeout)
    }

    override fun readAll(): List<Byte> {
        processIncoming()
        // Peeks without removing up to 65535 bytes, so a later readRange can consume exactly the
        // parsed frame.
        return outputQueue.peekBatch(65535).toList()
    }

    override fun readRange(range: Range<Int>): List<Byte> {
        processIncoming()
        return outputQueue.takeRange(range).toList()
    }

    override fun readItems(quantity: Int): List<Byte> {
        processIncoming()
        return outputQueue.takeBatch(quantity).toList()
    }

    override fun flush() {
        super.flush()
        // Clears the decoded and undecoded bytes here as well as the reader's own buffer.
        inputQueue.clearQueue()
        outputQueue.clearQueue()
    }

    fun processIncoming() {
        while (true) {
            //read bytes
            val bytes = super.readItems(1024)
            if (bytes.isEmpty()) {
                //decode frames
                val holder = inputQueue.peekAll().toByteArray()
                val storage = ArrayList<Byte>()
                for (byte in holder) {
                    storage.add(byte)
                    // A new parser is built for each added byte, so the longest prefix is
                    // re-parsed until it succeeds or fails.
                    val parser = BasicParser(emulation)
                    val status = parser.parse(storage.size, storage).state
                    if (status == ParseStatus.Success) {
                        //update information
                        automaticStatus = parser.getInfo()

                        //transfer extra data
                        val info = parser.extras
                        if (info == null) {
                            val message = MessageCode.defaultMessage()
                            val exception = BleException(message, 5)
                            captureCaller(parser).error { exception }
                            throw exception
                        }
                        outputQueue.appendValues(info)
                        // Decoded bytes always sit at the head of inputQueue, so removing from
                        // index 0 drops this frame and leaves the rest for the next scan.
                        inputQueue.removeRange(Range(0, storage.size))
                        storage.clear()
                    } else if (status == ParseStatus.Failure) {
                        // Failure resets only the working buffer, and scanning continues from the
                        // next byte.
                        storage.clear()
                    }
                }
                return
            }
            inputQueue.appendValues(bytes)
        }
    }
}
