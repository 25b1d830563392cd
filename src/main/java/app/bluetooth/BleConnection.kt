/*
 * Opens a Bluetooth LE link to a device named by an identifier, which may be a MAC address in any
 * common notation or another string, and moves bytes through one GATT service's write and notify
 * characteristics. The expected call order is checkAvailable, then resolveDevice, which searches
 * once and caches the DeviceHandle, then open, which connects, discovers services, enables
 * notifications and keeps the write characteristic. Writes are sent in MTU-sized chunks, and reads
 * come from the GattConnection's buffer. close disconnects, waits briefly for the disconnected
 * state, then drops the gatt and clears the buffer, and isOpen reflects that.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.Range
import app.bluetooth2.ConnectionState
import app.bluetooth2.GattConnection
import app.bluetooth2.TimeoutTask
import app.error.BleException
import app.error.InterfaceUnavailableException
import app.error.ErrorCode
import app.error.RetryException
import app.error.messages.MessageCode
import app.util.TimerHolder
import device.util.captureCaller
import handle.DeviceHandle
import searcher.DeviceSearcher
import timing.ElapsedTimer
import com.starmicronics.stario10.InterfaceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

class BleConnection(
    private val context: Context,
    identifier: String
) : BaseConnection(identifier) {
    /**
     * Set only by resolveDevice; once set, later resolveDevice calls return at once, so the search
     * runs at most once per instance.
     */
    private var device: DeviceHandle? = null
    private lateinit var bluetoothGattControl: GattConnection
    private lateinit var writeCharacteristic: BluetoothGattCharacteristic

    private val serviceUuid: UUID
    private val writeUuid: UUID
    private val notifyUuid: UUID

    init {
        // The UUID triple follows the service type; with ATService the AT service and its write
        // and notify characteristics are used by open.
        val service = ServiceType.ATService
        when (service) {
            ServiceType.ATService -> {
                serviceUuid = UUID_AT_SERVICE
                writeUuid = UUID_AT_SERVICE_WRITE_CHAR
                notifyUuid = UUID_AT_SERVICE_NOTIFY_CHAR
            }
            ServiceType.PrintService -> {
                serviceUuid = UUID_PRINT_SERVICE
                writeUuid = UUID_PRINT_SERVICE_WRITE_CHAR
                notifyUuid = UUID_PRINT_SERVICE_NOTIFY_CHAR
            }
        }
    }

    override fun getInterfaceType(): InterfaceType = InterfaceType.BluetoothLE

    override fun checkAvailable() {
        val bm = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val ba = bm.adapter
        // A device with no adapter gives a null state, which also differs from STATE_ON and so
        // throws.
        if (ba?.state != BluetoothAdapter.STATE_ON) {
            throw InterfaceUnavailableException(
                MessageCode.BluetoothUnavailable.message(),
                ErrorCode.BluetoothUnavailable
            ).apply {
                captureCaller(this@BleConnection).error { this }
            }
        }
    }

    override fun resolveDevice(timeoutMillis: Int) {
        if (device != null) {
            return
        }
        val searcher = DeviceSearcher(context)
        // A MAC address is searched for as upper-case hex without separators.
        val pattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$")
        val mac = if (pattern.matcher(identifier).matches()) {
            identifier.replace(":", "").replace("-", "").uppercase(Locale.ROOT)
        } else {
            identifier
        }
        val done = AtomicBoolean(false)
        var found: DeviceHandle? = null
        val timer = TimerHolder(6)
        val delay = timeoutMillis.toLong()
        // The same TimerHolder is handed to the search below, so the timeout task and the search
        // share it; a negative timeout is scheduled with zero delay.
        timer.timer.schedule(TimeoutTask(timer, 0), if (delay < 0L) 0L else delay)

        // The search runs on the IO dispatcher while the calling thread blocks in the polling
        // loop, so this method does not return before the search ends; found is written before
        // done is set, and it is read only after done is seen true.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            // A search that throws finds nothing; done is set either way.
            found = runCatching { searcher.search(mac, timer) }.getOrNull()
            done.set(true)
        }

        // Wait until the search coroutine has finished.
        while (!done.get()) {
            Thread.sleep(10L)
        }

        val handle = found
        if (handle == null) {
            // Code 4 marks a search that returned no device or threw.
            throw BleException(MessageCode.DeviceNotFound.message(), 4).apply {
                captureCaller(searcher).error { this }
            }
        } else {
            device = handle
        }
    }

    override fun open(timeoutMillis: Int) {
        val notify = notifyUuid
        val write = writeUuid
        val elapsed = ElapsedTimer()
        elapsed.start()

        device?.let { handle ->
            try {
                bluetoothGattControl = GattConnection(handle.bluetoothDevice, context)
                // Each step gets what is left of the overall budget; for a 10000 ms timeout where
                // connecting took 3000 ms, service discovery gets 7000 ms.
                bluetoothGattControl.connect(timeoutMillis - elapsed.elapsed().toInt())
                bluetoothGattControl.discoverServices(timeoutMillis - elapsed.elapsed().toInt())

                val gatt = bluetoothGattControl.gatt
                // first throws when no service matches serviceUuid; that exception, like the
                // explicit throw for a null gatt or service list, is caught below and reported as
                // OpenFailed.
                val gattService = gatt?.services?.first { it.uuid == serviceUuid }
                    ?: throw Exception()

                bluetoothGattControl.verifyCharacteristics(
                    listOf(write, notify),
                    gattService
                )

                bluetoothGattControl.enableNotifications(
                    timeoutMillis - elapsed.elapsed().toInt(),
                    arrayListOf(gattService.getCharacteristic(notify))
                )

                // Assigned only after notifications are enabled, so write relies on open having
                // finished without error.
                writeCharacteristic =
                    gattService.getCharacteristic(write) ?: throw Exception()
            } catch (ex: Exception) {
                // Releases the partly opened gatt before the failure is reported with code 1.
                close()
                throw BleException(MessageCode.OpenFailed.message(), 1).apply {
                    captureCaller(this@BleConnection).error { this }
                }
            }
        } ?: run {
            // Error code 5 means open ran with no device, because resolveDevice was not called or
            // did not find one.
            throw BleException(MessageCode.defaultMessage(), 5).apply {
                captureCaller(this@BleConnection).error { this }
            }
        }
    }

    override fun getIdentifiers(): ArrayList<String> {
        // The list always starts with the identifier as given; if a device was resolved, its
        // address follows, normalised the same way as in resolveDevice, so "aa:bb:cc:dd:ee:ff"
        // becomes "AABBCCDDEEFF", and a null address adds an empty string.
        val ids = arrayListOf(identifier)
        device?.let { handle ->
            val address = handle.bluetoothDevice.address
            val cleaned = if (address == null) {
                ""
            } else {
                val pattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$")
                if (pattern.matcher(address).matches()) {
                    address.replace(":", "").replace("-", "").uppercase(Locale.ROOT)
                } else {
                    address
                }
            }
            ids.add(cleaned)
        }
        return ids
    }

    override fun readBytes(byteCount: Int): List<Byte> {
        val data = bluetoothGattControl.buffer.takeBatch(byteCount)
        return data.toList()
    }

    override fun readAll(): List<Byte> {
        // Passes a fixed count of 65535 to peekBatch, while readBytes and readRange go through the
        // buffer's take methods.
        val data = bluetoothGattControl.buffer.peekBatch(65535)
        return data.toList()
    }

    override fun readRange(range: Range<Int>): List<Byte> {
        val data = bluetoothGattControl.buffer.takeRange(range)
        return data.toList()
    }

    override fun write(timeoutMillis: Int, data: List<Byte>) {
        val startMillis = System.currentTimeMillis()
        try {
            val mtu = bluetoothGattControl.mtu
            // For 50 bytes with an MTU of 20 the chunks are 20, 20 and 10 bytes; each chunk is
            // given the full timeoutMillis, and the time since the first chunk is checked after
            // every chunk.
            val chunks = data.chunked(mtu)
            chunks.forEach { chunk ->
                bluetoothGattControl.writeData(chunk, writeCharacteristic, timeoutMillis)
                val elapsedMillis =
                    if (startMillis >= 0L) System.currentTimeMillis() - startMillis else 0L
                if (elapsedMillis.toInt() > timeoutMillis) {
                    // Going over the budget, like any other failure in the loop, is turned by the
                    // catch below into a BleException with WriteFailed and code 1.
                    throw RetryException("")
                }
            }
        } catch (ex: Exception) {
            val e = BleException(MessageCode.WriteFailed.message(), 1)
            captureCaller(this).error { e }
            throw e
        }
    }

    override fun close() {
        val control = bluetoothGattControl
        try {
            val startMillis = System.currentTimeMillis()
            // The state is set before disconnect so the loop below waits until it turns into
            // STATE_DISCONNECTED.
            control.state = ConnectionState.STATE_WAITING_DISCONNECT
            control.gatt?.disconnect()
            // Wait up to 3 seconds for the disconnect callback.
            while (control.state != ConnectionState.STATE_DISCONNECTED) {
                val elapsedMillis =
                    if (startMillis >= 0L) System.currentTimeMillis() - startMillis else 0L
                if (elapsedMillis > 3000L) {
                    break
                }
                Thread.sleep(10L)
            }
            // Runs whether the wait ended with the disconnected state or after the 3 second limit.
            control.gatt?.close()
        } catch (e: Exception) {
            // Errors while disconnecting are ignored; the connection is released below.
        } finally {
            // Clearing gatt here, even after an error, is what makes isOpen false.
            control.gatt = null
            control.buffer.clearQueue()
        }
    }

    override val isOpen: Boolean
        get() = ::bluetoothGattControl.isInitialized && bluetoothGattControl.gatt != null

    companion object {
        /**
         * Fixed GATT UUIDs for two service layouts, each a service with one write and one notify
         * characteristic.
         */
        val UUID_PRINT_SERVICE = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455")
        val UUID_PRINT_SERVICE_WRITE_CHAR = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3")
        val UUID_PRINT_SERVICE_NOTIFY_CHAR = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616")
        val UUID_AT_SERVICE = UUID.fromString("01FF0100-BA5E-F4EE-5CA1-EB1E5E4B1CE1")
        val UUID_AT_SERVICE_WRITE_CHAR = UUID.fromString("01FF0101-BA5E-F4EE-5CA1-EB1E5E4B1CE1")
        val UUID_AT_SERVICE_NOTIFY_CHAR = UUID.fromString("01FF0102-BA5E-F4EE-5CA1-EB1E5E4B1CE1")
    }
}
