/*
 * Drives a Bluetooth LE connection under Robolectric. A helper thread plays the printer, answering
 * the scan and the GATT connects, while the test thread resolves, opens, writes and reads. The
 * second test checks that a search which fails with an exception surfaces as error code 4.
 */
package app.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.ContextWrapper
import app.error.BleException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BleConnectionTest {
    @Test
    fun findsABlePrinterByScanOpensWritesAndReads() {
        val context = RuntimeEnvironment.getApplication()
        // Grants scan and connect permissions before any Bluetooth call is made.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        val device = adapter.getRemoteDevice("00:11:62:01:02:03")
        // Manufacturer data: id B0 01, flags (connectable), segment 5, then the name.
        val record = byteArrayOf(8, 0xFF.toByte(), 0xB0.toByte(), 0x01, 0x01, 0x05) + "mC3".toByteArray()
        // ScanRecord offers no public way to build one from raw bytes, so its static parser is
        // called reflectively.
        val scanResult = ScanResult(device, ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes",
            ReflectionHelpers.ClassParameter.from(ByteArray::class.java, record)), -40, 0L)
        val service = BluetoothGattService(BleConnection.UUID_AT_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val write = BluetoothGattCharacteristic(BleConnection.UUID_AT_SERVICE_WRITE_CHAR, BluetoothGattCharacteristic.PROPERTY_WRITE, 0)
        val notify = BluetoothGattCharacteristic(BleConnection.UUID_AT_SERVICE_NOTIFY_CHAR, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        // The notify characteristic carries the standard client characteristic configuration
        // descriptor, which a client writes to turn notifications on.
        notify.addDescriptor(BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(write)
        service.addCharacteristic(notify)
        // The printer: answers the scan, then takes the GATT connection.
        val player = thread(isDaemon = true) {
            val scanner = shadowOf(adapter.bluetoothLeScanner)
            // Waits until the connection has registered a scan callback, so the result is not
            // delivered before anyone listens.
            while (scanner.scanCallbacks.isEmpty()) Thread.sleep(5)
            scanner.scanCallbacks.forEach { it.onScanResult(1, scanResult) }
            while (shadowOf(device).bluetoothGatts.isEmpty()) Thread.sleep(5)
            // The first attempt drops (status 8, a supervision timeout), so connect tries again.
            shadowOf(device).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED)
            // Waits for the retry's second GATT object; the service is added to that one, because
            // the first was dropped.
            while (shadowOf(device).bluetoothGatts.size < 2) Thread.sleep(5)
            shadowOf(shadowOf(device).bluetoothGatts[1]).addDiscoverableService(service)
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        }
        val connection = BleConnection(context, "00:11:62:01:02:03")
        // The steps run in order: availability check, resolve by scan, then open, with timeouts
        // that the player thread's events must beat.
        connection.checkAvailable()
        connection.resolveDevice(3000)
        connection.open(3000)
        // Joining ensures the player has finished, so the GATT list read below is complete.
        player.join()
        // The identifiers are the address as given and the same address without colons.
        assertEquals(listOf("00:11:62:01:02:03", "001162010203"), connection.getIdentifiers())
        // The GATT object from the failed first attempt was closed.
        assertTrue(shadowOf(shadowOf(device).bluetoothGatts[0]).isClosed)
        connection.write(1000, "Hi".toByteArray().toList())
        val gatt = shadowOf(device).bluetoothGatts[1]
        assertArrayEquals("Hi".toByteArray(), shadowOf(gatt).latestWrittenBytes)
        // Feeds a notification straight to the connection's GATT callback, as if the printer had
        // answered.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify, byteArrayOf(0x23, 0x06))
        assertEquals(listOf<Byte>(0x23, 0x06), connection.readAll())
        // readAll left the bytes in place: reading one byte still returns the first of them.
        assertEquals(listOf<Byte>(0x23), connection.readBytes(1))
        // A write the stack refuses fails at once, and the next write still goes out.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN)
        // The refusal surfaces as a BleException with code 1.
        assertEquals(1, (runCatching { connection.write(500, listOf(1)) }.exceptionOrNull() as BleException).code)
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS)
        connection.write(500, "Ok".toByteArray().toList())
        assertArrayEquals("Ok".toByteArray(), shadowOf(gatt).latestWrittenBytes)
        connection.close()
    }

    @Test
    fun aSearchThatThrowsEndsAsNotFound() {
        // Without a Bluetooth service the scan throws.
        val noBluetooth = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            // Only the Bluetooth service lookup is nulled; every other service still comes from
            // the real application.
            override fun getSystemService(name: String): Any? = if (name == Context.BLUETOOTH_SERVICE) null else super.getSystemService(name)
        }
        var code = -1
        // Resolution runs on its own thread with a bounded join, so a hang leaves code at -1 and
        // fails the assertion instead of stalling the suite.
        val caller = thread(isDaemon = true) {
            code = (runCatching { BleConnection(noBluetooth, "00:11:62:01:02:03").resolveDevice(1000) }.exceptionOrNull() as BleException).code
        }
        caller.join(10000)
        assertEquals(4, code)
    }
}
