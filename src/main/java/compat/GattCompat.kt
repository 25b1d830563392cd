/*
 * Calls the three-argument writeCharacteristic added in API 33 and returns its status code. Lint
 * checks for API level and Bluetooth permission are suppressed, so both hold only if callers
 * ensure them first.
 */
package compat

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

/** GATT calls in their API 33 form. */
object GattCompat {
    @SuppressLint("MissingPermission", "NewApi")
    fun writeCharacteristic(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray): Int =
        gatt.writeCharacteristic(characteristic, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
}
