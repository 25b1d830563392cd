/*
 * Turns Android GATT callbacks into updates of one shared GattConnection, whose blocking methods
 * poll its state field from another thread. Connection changes, MTU changes, service discovery and
 * the last descriptor write each move that state to the value a waiting method expects. The
 * descriptor callback also starts the next notification enable, so descriptors are written one at
 * a time in list order. Notification bytes go into the connection's buffer, and each write
 * completion stores its status and then releases the write gate that writeData waits on.
 */
package app.bluetooth2

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build

class GattCallback(val connection: GattConnection) : BluetoothGattCallback() {

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)

        when (newState) {
            BluetoothProfile.STATE_DISCONNECTED -> {
                // With status 133 the handle is closed and state is left as it was, so connect
                // gets no retry signal and waits until its timeout.
                if (status == 133) {
                    gatt?.close()
                } else if (connection.state == ConnectionState.STATE_WAITING_DISCONNECT) {
                    connection.state = ConnectionState.STATE_DISCONNECTED
                } else {
                    // A disconnect that was not asked for sets RETRY_CONNECT, which connect's wait
                    // loop answers by opening a new connection.
                    connection.state = ConnectionState.STATE_RETRY_CONNECT
                }
            }

            BluetoothProfile.STATE_CONNECTED -> {
                connection.state = ConnectionState.STATE_CONNECTED
            }
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        super.onDescriptorWrite(gatt, descriptor, status)

        // The index is moved first because this callback reports the write for the previous index;
        // with three characteristics the callbacks bring it to 1, 2, then 3, and at 3 the list is
        // done.
        connection.notifyIndex++

        if (connection.notifyIndex < connection.notifyCharacteristics.size) {
            val characteristic = connection.notifyCharacteristics[connection.notifyIndex]
            gatt?.setCharacteristicNotification(characteristic, true)

            val desc = characteristic.getDescriptor(GattConnection.CLIENT_CONFIG_UUID)
            desc.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            gatt?.writeDescriptor(desc)
        } else {
            // Reached once every descriptor in the list has reported, which ends the wait in
            // enableNotifications.
            connection.state = ConnectionState.STATE_DESCRIPTION_WRITTEN
        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)

        // A failed MTU change leaves mtu and state as they were, so connect's MTU wait ends only
        // by timeout.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connection.mtu = mtu
            connection.state = ConnectionState.STATE_MTU_CHANGED
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)

        if (status == BluetoothGatt.GATT_SUCCESS) {
            connection.state = ConnectionState.STATE_SERVICE_DISCOVERED
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        super.onCharacteristicChanged(gatt, characteristic, value)
        // Bytes are appended in arrival order, so the buffer holds notifications from all enabled
        // characteristics in one stream.
        connection.buffer.appendValues(value.toList())
    }

    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        // On Tiramisu and later only the overload that carries the value appends, so each
        // notification reaches the buffer through one path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Will be handled by onCharacteristicChanged(gatt, characteristic, value)
        } else {
            super.onCharacteristicChanged(gatt, characteristic)

            // The value is read from the characteristic object; the uuid serves only as a non-null
            // check before appending.
            val value = characteristic?.value
            val uuid = characteristic?.uuid
            if (value != null && uuid != null) {
                connection.buffer.appendValues(value.toList())
            }
        }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        super.onCharacteristicWrite(gatt, characteristic, status)

        // The status is stored before the gate is released, so writeData sees this write's status
        // once it stops waiting.
        connection.writeStatus = status
        connection.writeGate.release(null)
    }
}
