/*
 * Wraps a Bluetooth RFCOMM socket to a bonded device as a BaseConnection. resolveDevice must run
 * first to pick a device, then open connects a socket to it, and write and the read methods need
 * that socket. fillBuffer pulls incoming bytes from the socket's input stream into the shared
 * DataQueue, and the read methods take or peek from it. close releases the socket and empties the
 * queue. Missing state and failures are raised as BleException and logged through captureCaller.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.util.Range
import buffer.DataQueue
import app.discovery.OuiPrefixes
import app.error.BleException
import app.error.InterfaceUnavailableException
import app.error.ErrorCode
import app.error.RetryException
import app.error.messages.MessageCode
import com.starmicronics.stario10.InterfaceType
import device.util.captureCaller
import java.io.IOException
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BluetoothConnection(identifier: String) : BaseConnection(identifier) {

    var socket: BluetoothSocket? = null
    /**
     * Holds received bytes between fillBuffer and the read methods; close clears it.
     */
    val buffer = DataQueue<Byte>()
    var device: BluetoothDevice? = null

    /**
     * Sends data in chunks of at most 1024 bytes and checks the elapsed milliseconds since the
     * call began after each chunk; 2500 bytes go out as 1024, 1024 and 452.
     */
    override fun write(socketTimeout: Int, data: List<Byte>) {
        var sendValue: ByteArray
        var sendBlockSize = 1024
        var remainLength: Int
        var startPos = 0
        var endPos: Int
        val startTime = System.currentTimeMillis()

        val tempSocket = socket
        if (tempSocket == null) {
            // Writing needs a socket from a successful open; otherwise this fails with code 5.
            throw BleException(
                MessageCode.internalErrorMessage(),
                5
            ).also { error ->
                captureCaller(this).log { error.message.orEmpty() }
            }
        }

        try {
            sendValue = data.toByteArray()

            // 1024 バイトずつ送信し、送信ごとにタイムアウトを確認
            while (startPos < data.size) {
                remainLength = data.size - startPos
                if (remainLength < sendBlockSize) {
                    // Only the last chunk shrinks, since the remainder is then smaller than every
                    // later check.
                    sendBlockSize = remainLength
                }
                endPos = startPos + sendBlockSize
                val temp = sendValue.copyOfRange(startPos, endPos)
                tempSocket.outputStream.write(temp, 0, sendBlockSize)
                captureCaller(this).log { "send: ${temp.contentToString()}" }

                startPos = endPos
                val elapsedTime = if (startTime >= 0L) System.currentTimeMillis() - startTime else 0L
                // The timeout is checked only between chunks, so one blocking write can run past
                // it.
                if (elapsedTime.toInt() > socketTimeout) {
                    throw RetryException("")
                }
            }
        } catch (e: Exception) {
            // Every failure inside the loop, including the timeout's RetryException, surfaces as a
            // BleException with code 1.
            throw BleException(
                MessageCode.WriteFailed.message(),
                1
            ).also { error ->
                captureCaller(this).log { error.message.orEmpty() }
            }
        }
    }

    override fun getInterfaceType(): InterfaceType {
        return InterfaceType.Bluetooth
    }

    /**
     * Does nothing if a device is already set. Otherwise it keeps the bonded devices whose address
     * prefix is in OuiPrefixes.mmac and takes the first whose normalized address or name equals
     * the identifier. If identifier is the first-found literal, it takes the first kept device.
     */
    override fun resolveDevice(timeout: Int) {
        if (device == null) {
            val mmac = OuiPrefixes.mmac
            var deviceName = identifier
            // A MAC-shaped identifier such as aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF so it can
            // match normalized addresses; any other identifier is compared as a name.
            if (Pattern.compile("^([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$").matcher(deviceName).matches()) {
                deviceName = deviceName.replace(":", "").replace("-", "").uppercase()
            }
            val devices = mutableListOf<BluetoothDevice>()
            for (device in BluetoothAdapter.getDefaultAdapter().bondedDevices) {
                if (device.address != null) {
                    // The first 8 characters of an address, such as 00:11:22 from
                    // 00:11:22:33:44:55, are the prefix looked up.
                    if (mmac.contains(device.address.substring(0, 8))) {
                        devices.add(device)
                    }
                }
            }

            // 見つかったものでループ
            var targetDevice: BluetoothDevice? = null
            for (device in devices) {
                var mac = device.address
                if (mac == null) {
                    mac = ""
                } else if (Pattern.compile("^([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$").matcher(mac).matches()) {
                    // ":" と "-" を削除したうえ、大文字に変換
                    mac = mac.replace(":", "").replace("-", "").uppercase()
                }
                var name = device.name
                if (name == null) {
                    name = ""
                }
                if (deviceName == mac ||
                    identifier == "FirstFoundDevice__DefinedByStar" ||
                    deviceName == name
                ) {
                    targetDevice = device
                    break
                }
            }
            // No match among the kept devices raises DeviceNotFound with code 4.
            if (targetDevice == null) {
                throw BleException(
                    MessageCode.DeviceNotFound.message(),
                    4
                ).also { error ->
                    captureCaller(this).log { error.message.orEmpty() }
                }
            }
            device = targetDevice
        }
    }

    /**
     * Returns the identifier, followed by the name (empty if null) and normalized address only
     * once a device is resolved, so the list has one or three entries.
     */
    override fun getIdentifiers(): ArrayList<String> {
        val deviceInfo = ArrayList<String>()
        deviceInfo.add(identifier)
        val _device = device
        if (_device != null) {
            deviceInfo.add(_device.name ?: "")
            var mac = _device.address
            if (mac == null) {
                mac = ""
            } else if (Pattern.compile("^([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$").matcher(mac).matches()) {
                // ":" と "-" を削除したうえ、大文字に変換
                mac = mac.replace(":", "").replace("-", "").uppercase()
            }
            deviceInfo.add(mac)
        }
        return deviceInfo
    }

    /**
     * Connects in a background coroutine while the calling thread polls every 10 ms. After each
     * failed attempt it retries, until a connect succeeds or timeout milliseconds have passed
     * since the call began.
     */
    override fun open(timeout: Int) {
        var timeOut = false
        val startTime = System.currentTimeMillis()

        val tempDevice = device
        if (tempDevice == null) {
            throw BleException(
                MessageCode.internalErrorMessage(),
                5
            ).also { error ->
                captureCaller(this).log { error.message.orEmpty() }
            }
        }
        // One socket is created and reused for every attempt.
        val tempSocket = tempDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID)

        // 接続できるまで再試行し、タイムアウトしたらソケットを閉じて中断
        while (true) {
            val job = Job()
            CoroutineScope(Dispatchers.Default + job).launch {
                try {
                    tempSocket.connect()
                    // socket is assigned only on a successful connect, which is how the check
                    // after polling detects success.
                    socket = tempSocket
                } catch (e: IOException) {
                } finally {
                    job.complete()
                }
            }

            while (job.isActive) {
                val elapsedTime = if (startTime >= 0L) System.currentTimeMillis() - startTime else 0L
                if (timeout.toLong() < elapsedTime) {
                    // Closing the socket aborts a blocked connect, so the attempt ends and polling
                    // can exit.
                    tempSocket.close()
                    timeOut = true
                }
                Thread.sleep(10)
            }

            if (socket != null) {
                return
            }
            // A failed attempt before the timeout is retried after 10 ms.
            if (timeOut) {
                break
            }
            Thread.sleep(10)
        }
        // Cleared before throwing so isOpen reports false.
        socket = null
        throw BleException(
            MessageCode.OpenFailed.message(),
            1
        ).also { error ->
            captureCaller(this).log { error.message.orEmpty() }
        }
    }

    /**
     * Refills at most once when fewer than count bytes are buffered, so a single fillBuffer may
     * still leave fewer than count.
     */
    override fun readBytes(count: Int): List<Byte> {
        if (buffer.size < count) {
            fillBuffer()
        }
        return buffer.takeBatch(count).toList()
    }

    override fun readRange(range: Range<Int>): List<Byte> {
        // range.upper is the buffered size needed before reading.
        if (buffer.size < range.upper) {
            fillBuffer()
        }
        return buffer.takeRange(range).toList()
    }

    override fun readAll(): List<Byte> {
        // Caps the request at UShort.MAX_VALUE, which is 65535, and uses peekBatch rather than a
        // take call.
        if (buffer.size < UShort.MAX_VALUE.toInt()) {
            fillBuffer()
        }
        return buffer.peekBatch(maxSize = UShort.MAX_VALUE.toInt()).toList()
    }

    override fun checkAvailable() {
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        // A missing adapter and one not in STATE_ON are both reported as BluetoothUnavailable.
        if (defaultAdapter == null || defaultAdapter.state != BluetoothAdapter.STATE_ON) {
            throw InterfaceUnavailableException(
                MessageCode.BluetoothUnavailable.message(),
                ErrorCode.BluetoothUnavailable
            ).also { error ->
                captureCaller(this).log { error.message.orEmpty() }
            }
        }
    }

    /**
     * IOExceptions from closing are ignored. The finally block still drops the socket and clears
     * the buffer, so repeated calls are harmless.
     */
    override fun close() {
        try {
            // コネクションキャンセル
            socket?.outputStream?.close()
            socket?.inputStream?.close()

            socket?.close()
        } catch (e: IOException) {
        } finally {
            socket = null
            buffer.clearQueue()
        }
    }

    override val isOpen: Boolean
        get() = socket != null

    /**
     * Reads only when available() reports at least one byte, taking up to 10240 bytes and
     * appending just the count read. IOExceptions leave the buffer unchanged, and a missing socket
     * throws code 5.
     */
    fun fillBuffer() {
        val tempSocket = socket
        if (tempSocket != null) {
            val socketBuffer = ByteArray(1024 * 10)
            try {
                if (1 <= tempSocket.inputStream.available()) {
                    val pos = tempSocket.inputStream.read(/*buffer = */socketBuffer, /*offset = */0, /*count = */1024 * 10)
                    // read returns -1 at end of stream, and then nothing is appended.
                    if (pos >= 0) {
                        buffer.appendValues(values = socketBuffer.toList().subList(fromIndex = 0, toIndex = pos))
                        captureCaller(this).log { "receive: ${socketBuffer.copyOf(pos).contentToString()}" }
                    }
                }
            } catch (e: IOException) {
            }
        } else {
            throw BleException(
                MessageCode.internalErrorMessage(),
                5
            ).also { error ->
                captureCaller(this).log { error.message.orEmpty() }
            }
        }
    }

    companion object {
        /**
         * Service UUID passed to createInsecureRfcommSocketToServiceRecord in open.
         */
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
