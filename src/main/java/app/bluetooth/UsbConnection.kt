/*
 * Provides a connection to a USB accessory: resolveDevice finds the accessory through
 * findStarAccessory, open checks permission, opens the accessory's file descriptor with a
 * version-dependent retry and wraps it in input and output streams, then launches UsbReadStarter.
 * The read loop appends incoming bytes to the shared buffer, which readBytes, readRange and
 * readAll consume, while write goes straight to the output stream. readTimer's stopped flag and
 * readJob link close to that loop: close sets the flag, sends ESC ACK SOH if the job is still
 * active, waits up to three seconds for it to end, then closes the streams and descriptor.
 */
package app.bluetooth

import android.content.Context
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Range
import app.bluetooth2.Command
import app.bluetooth2.UsbPermissionChecker
import buffer.DataQueue
import app.error.BleException
import app.error.InterfaceUnavailableException
import app.error.ErrorCode
import app.error.messages.MessageCode
import printer.PrintErrorMessage
import app.printer.stage.ErrorMessage
import app.util.TimerHolder
import com.starmicronics.stario10.InterfaceType
import device.util.captureCaller
import device.util.findStarAccessory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Timer

internal class UsbConnection(
    private val context: Context,
    identifier: String,
): BaseConnection(identifier) {
    /**
     * Set by resolveDevice and cleared when open fails, so the next resolveDevice looks the
     * accessory up again.
     */
    var accessory: UsbAccessory? = null
    private var parcelDescriptor: ParcelFileDescriptor? = null
    private var inputStream: FileInputStream? = null
    private var outputStream: FileOutputStream? = null
    /**
     * Kept so close can tell whether the read loop is still running.
     */
    private var readJob: Job? = null
    val buffer = DataQueue<Byte>()
    private val readTimer = TimerHolder(6)

    override fun readRange(range: Range<Int>): List<Byte> = buffer.takeRange(range).toList()

    /**
     * Sends the whole array in one blocking stream write; any exception becomes WriteFailed with
     * code 1.
     */
    override fun write(timeout: Int, data: List<Byte>) {
        val writeBuffer = data.toByteArray()
        try {
            outputStream?.write(writeBuffer, 0, writeBuffer.size)
            captureCaller().report(TransferLogMessage(4, writeBuffer))
        } catch (e: Exception) {
            val exception = BleException(MessageCode.WriteFailed.message(), 1)
            captureCaller().report(PrintErrorMessage(exception, 11))
            throw exception
        }
    }

    override fun getInterfaceType(): InterfaceType = InterfaceType.Usb

    override fun resolveDevice(timeout: Int) {
        if (accessory == null) {
            // An accessory not found by findStarAccessory throws DeviceNotFound with code 4.
            val accessories = context.findStarAccessory(identifier)
            if (accessories != null) {
                accessory = accessories
            } else {
                val exception = BleException(MessageCode.DeviceNotFound.message(), 4)
                captureCaller().report(ErrorMessage(exception, 4))
                throw exception
            }
        }
    }

    /**
     * Holds the identifier, then model and serial only where the accessory reports them, so one to
     * three entries.
     */
    override fun getIdentifiers(): ArrayList<String> {
        val list = ArrayList<String>()
        list.add(identifier)
        accessory?.run {
            getModel()?.let { list.add(it) }
            getSerial()?.let { list.add(it) }
        }
        return list
    }

    override fun open(timeout: Int) {
        accessory?.run {
            try {
                val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
                val permissionChecker = UsbPermissionChecker(context)

                // Without USB permission the open fails as UsbUnavailable before any open attempt.
                if (!permissionChecker.hasPermission(this)) {
                    throw InterfaceUnavailableException(
                        MessageCode.UsbUnavailable.message(), ErrorCode.UsbUnavailable
                    )
                } else {
                    val pfd = run {
                        var pfd: ParcelFileDescriptor? = null
                        var times = 0
                        // With openRetries 0 this makes one attempt; with 1, a failed first
                        // attempt is followed by a 500 ms pause and one more attempt, two in
                        // total.
                        while (true) {
                            pfd = manager.openAccessory(this)
                            if (pfd != null || times >= openRetries) {
                                break
                            }
                            Thread.sleep(500)
                            times++
                        }
                        pfd
                    }
                    val fd = pfd?.fileDescriptor
                    if (fd == null) {
                        throw BleException(MessageCode.OpenFailed.message(), 1)
                    }
                    // Both streams share the one descriptor, which is why close must release the
                    // streams before the descriptor.
                    val input = FileInputStream(fd)
                    val output = FileOutputStream(fd)
                    // Fields are set only once a descriptor exists, so a failed open leaves isOpen
                    // false.
                    parcelDescriptor = pfd
                    inputStream = input
                    outputStream = output
                    readTimer.run {
                        timer = true.run {
                            timer.cancel()
                            Timer()
                        }
                        // Must be false before launch, because the read loop exits as soon as it
                        // sees stopped set.
                        stopped = false
                        // 开启一个读线程
                        readJob = CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
                            UsbReadStarter(readTimer, input, this@UsbConnection)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure during open drops the accessory and rethrows the original exception
                // unwrapped, after reporting it.
                accessory = null
                this@UsbConnection.captureCaller().report(PrintErrorMessage(e, 3))
                throw e
            }
        } ?: run {
            // Open without a resolved accessory fails as not ready with code 5.
            val exception = BleException(MessageCode.notReadyMessage(), 5)
            captureCaller().report(PrintErrorMessage(exception, 24))
            throw exception
        }
    }

    override val isOpen: Boolean
        get() = outputStream != null

    override fun readBytes(timeout: Int): List<Byte> {
        val bytes = buffer.takeBatch(timeout)
        return bytes.toList()
    }

    override fun readAll(): List<Byte> {
        val bytes = buffer.peekBatch(65535)
        return bytes.toList()
    }

    override fun checkAvailable() {
        if (context.getSystemService(Context.USB_SERVICE) == null) {
            val exception = InterfaceUnavailableException(
                MessageCode.UsbUnavailable.message(), ErrorCode.UsbUnavailable
            )
            captureCaller().report(PrintErrorMessage(exception, 3))
            throw exception
        }
    }

    override fun close() {
        // Signal the read loop first and give it 20 ms to notice before checking whether it is
        // still active.
        readTimer.stopped = true
        Thread.sleep(20)
        readJob?.run {
            if (isActive) {
                try {
                    // 发送ESC ACK SOH 进行关闭操作
                    write(0, listOf(Command.ESC.value, Command.ACK.value, Command.SOH.value))
                    val t1 = System.currentTimeMillis()
                    // Polls every 10 ms and stops once the read job has ended or more than 3000 ms
                    // have passed; any exception ends the wait.
                    while (true) {
                        if (readJob?.isActive == true) {
                            Thread.sleep(10)
                            var t2 = 0L
                            if (t1 >= 0L) {
                                t2 = System.currentTimeMillis() - t1
                            }
                            if (3000 < t2) {
                                break
                            }
                        } else {
                            break
                        }
                    }
                } catch (e: Exception) {}
            }
        }
        // Streams are closed before their shared descriptor, then all three fields are cleared so
        // isOpen turns false.
        inputStream?.close()
        outputStream?.close()
        parcelDescriptor?.close()
        parcelDescriptor = null
        inputStream = null
        outputStream = null
        buffer.clearQueue()
    }

    companion object {
        /**
         * Devices above API 28 get no retry; API 28 and below get one extra attempt in open.
         */
        private val openRetries: Int = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            0
        } else {
            1
        }
    }
}
