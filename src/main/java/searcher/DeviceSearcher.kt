/*
 * Searches for a device over BLE. search delegates to searchDevice and returns the handle it
 * stores, or null. runScan keeps a scan running until the timer stops or the scan fails.
 */
package searcher

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import app.bridge.DispatchHolder
import app.util.TimerHolder
import ble.scan.ScanResultCallback
import ble.scan.searchDevice
import handle.DeviceHandle
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

/** Finds a BLE printer by its address (or the first one) with a BLE scan, until the timer stops. */
class DeviceSearcher(val context: Context) {
    @Volatile var scanFailed = false
    @Volatile var dispatchHolder: DispatchHolder? = null

    suspend fun search(mac: String, timer: TimerHolder): DeviceHandle? {
        val device = Ref.ObjectRef<DeviceHandle?>()
        searchDevice(Ref.BooleanRef(), mac, timer, device)
        return device.element
    }

    @SuppressLint("MissingPermission")
    suspend fun runScan(holder: DispatchHolder, timer: TimerHolder) {
        // Returns at once, without scanning, when the device has no Bluetooth adapter or no LE
        // scanner.
        val scanner = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.bluetoothLeScanner ?: return
        val callback = ScanResultCallback(this)
        dispatchHolder = holder
        scanner.startScan(callback)
        try {
            while (!timer.stopped && !scanFailed) delay(10)
        } finally {
            scanner.stopScan(callback)
            dispatchHolder = null
        }
    }
}
