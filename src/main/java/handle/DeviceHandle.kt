package handle

import android.bluetooth.BluetoothDevice
import model.Segment

/** A BLE printer found by a scan. */
data class DeviceHandle(
    val bluetoothDevice: BluetoothDevice,
    val signalStrength: Int,
    val deviceName: String,
    val address: String,
    val isConnectable: Boolean,
    val isConnected: Boolean,
    val segment: Segment,
)
