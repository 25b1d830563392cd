/*
 * Drives one BLE link through blocking steps: connect with an MTU request, discoverServices,
 * verifyCharacteristics, enableNotifications, then writeData for each outgoing write. Each step
 * starts an asynchronous GATT call and then sleeps in 10 ms loops until GattCallback moves state
 * to one expected value, throwing once the timeout in milliseconds passes. The state field is
 * shared between the calling thread and the callback thread, incoming notification bytes collect
 * in buffer, and writeGate lets only one write be in flight.
 */
package app.bluetooth2

import timing.ElapsedTimer
import compat.GattCompat
import app.error.BleException
import app.error.messages.MessageCode
import concurrency.WriteGate
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import buffer.DataQueue
import app.printer.stage.ErrorMessage
import device.util.captureCaller
import java.lang.Thread.sleep
import java.util.UUID

class GattConnection(val device: BluetoothDevice, val context: Context) {

    /**
     * Volatile so the polling loops see the values the callback thread writes.
     */
    @Volatile
    var state = ConnectionState.STATE_UNKNOWN

    var gatt: BluetoothGatt? = null

    /**
     * Starts at 251 and is replaced by the size the callback reports after a successful MTU
     * change.
     */
    var mtu = 251

    /**
     * Position in notifyCharacteristics of the descriptor write in flight; set to 0 here and
     * advanced by the callback.
     */
    var notifyIndex = 0

    /**
     * Status of the last write completion, set by the callback just before it releases writeGate.
     */
    var writeStatus = 0

    var notifyCharacteristics = ArrayList<BluetoothGattCharacteristic>()

    val writeGate = WriteGate()
    val buffer = DataQueue<Byte>()

    val gattCallback = GattCallback(this)

    @SuppressLint("MissingPermission")
    fun connect(timeout: Int) {
        val watch = ElapsedTimer()
        watch.start()
        state = ConnectionState.STATE_WAITING_CONNECT
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        while (state != ConnectionState.STATE_CONNECTED) {
            if (timeout < watch.elapsedMillis()) {
                gatt?.close()
                val error = BleException(MessageCode.OpenFailed.message(), 1)
                captureCaller().report(ErrorMessage(error, 13))
                throw error
            } else {
                if (state == ConnectionState.STATE_RETRY_CONNECT) {
                    // Resetting state first keeps the loop from starting a second retry before the
                    // callback reports again.
                    state = ConnectionState.STATE_WAITING_CONNECT
                    // The dropped attempt's handle is released before a new one is made.
                    gatt?.close()
                    sleep(500)
                    gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                }
                sleep(10)
            }
        }
        sleep(100)
        // The MTU wait ends only on MTU_CHANGED, which the callback sets only on success, so a
        // refused request ends in the timeout error.
        gatt?.requestMtu(251)
        while (state != ConnectionState.STATE_MTU_CHANGED) {
            if (timeout < watch.elapsedMillis()) {
                gatt?.close()
                val error = BleException(MessageCode.OpenFailed.message(), 1)
                captureCaller().report(ErrorMessage(error, 14))
                throw error
            }
            sleep(10)
        }
    }

    @SuppressLint("MissingPermission")
    fun enableNotifications(timeout: Int, characteristics: ArrayList<BluetoothGattCharacteristic>) {
        val startedAt = System.currentTimeMillis()
        notifyCharacteristics = characteristics
        notifyIndex = 0

        // Only the first descriptor is written here; the callback chains each later one after the
        // previous write reports.
        if (notifyCharacteristics.isNotEmpty()) {
            val characteristic = notifyCharacteristics[notifyIndex]
            gatt?.setCharacteristicNotification(characteristic, true)

            val desc = characteristic.getDescriptor(CLIENT_CONFIG_UUID)
            desc.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            gatt?.writeDescriptor(desc)
        }
        while (state != ConnectionState.STATE_DESCRIPTION_WRITTEN) {
            val elapsed = if (startedAt >= 0L) System.currentTimeMillis() - startedAt else 0L
            if (timeout < elapsed) {
                val error = BleException(MessageCode.OpenFailed.message(), 1)
                captureCaller().report(ErrorMessage(error, 16))
                throw error
            }
            sleep(10)
        }
    }

    @SuppressLint("MissingPermission")
    fun writeData(
        data: List<Byte>,
        characteristic: BluetoothGattCharacteristic,
        timeout: Int
    ) {
        val watch = ElapsedTimer()
        watch.start()
        // The gate stays held while an earlier write awaits its callback; the same timer covers
        // this wait and the completion wait below.
        while (!writeGate.tryAcquire()) {
            if (timeout < watch.elapsedMillis()) {
                throw Exception()
            }
            sleep(10)
        }
        // Reset before the write so a failure left from an earlier write cannot fail this one; the
        // callback overwrites it.
        writeStatus = BluetoothGatt.GATT_SUCCESS
        // On Tiramisu and later the call returns a status code, and a null gatt gives null, which
        // counts as not started.
        val started = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt?.let {
                GattCompat.writeCharacteristic(
                    it,
                    characteristic,
                    data.toByteArray()
                )
            } == BluetoothStatusCodes.SUCCESS
        } else {
            // Older releases take the bytes from the characteristic object, and the call returns
            // false when the write was not queued.
            characteristic.value = data.toByteArray()
            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            gatt?.writeCharacteristic(characteristic) == true
        }
        // A write the stack did not take gets no callback, so the gate is released here.
        if (!started) {
            writeGate.release(null)
            throw Exception()
        }

        // Ends when the write callback releases the gate.
        while (writeGate.isBusy()) {
            if (timeout < watch.elapsedMillis()) {
                throw Exception()
            }
            sleep(10)
        }

        if (writeStatus != BluetoothGatt.GATT_SUCCESS) {
            throw Exception()
        }
    }

    @SuppressLint("MissingPermission")
    fun discoverServices(timeout: Int) {
        val startedAt = System.currentTimeMillis()
        gatt?.discoverServices()
        while (state != ConnectionState.STATE_SERVICE_DISCOVERED) {
            val elapsed = if (startedAt >= 0L) System.currentTimeMillis() - startedAt else 0L
            if (timeout < elapsed) {
                val error = BleException(MessageCode.OpenFailed.message(), 1)
                captureCaller().report(ErrorMessage(error, 15))
                throw error
            }
            sleep(10)
        }
    }

    /**
     * Each listed UUID must match some characteristic of the service, else a plain Exception is
     * thrown; an empty list passes.
     */
    fun verifyCharacteristics(characteristics: List<UUID>, service: BluetoothGattService) {
        for (uuid in characteristics) {
            var found = false
            for (characteristic in service.characteristics) {
                if (uuid == characteristic.uuid) {
                    found = true
                }
            }
            if (!found) {
                throw Exception()
            }
        }
        // Set only after every UUID was found.
        state = ConnectionState.STATE_CHARACTERISTIC_DISCOVERED
    }

    companion object {
        /**
         * Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
         * turns notifications on.
         */
        val CLIENT_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
