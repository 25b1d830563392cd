/*
 * Checks USB accessory handling under Robolectric. With no accessory attached, resolving fails
 * with code 4. An attached and permitted accessory is found by the serial inside its serial
 * string, and a lookup task detects its model and emulation. Written bytes land in the file that
 * backs the accessory.
 */
package app.bluetooth

import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import app.error.BleException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UsbConnectionTest {
    @Test
    fun opensAStarAccessoryWritesAndCloses() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(UsbManager::class.java)
        val accessory = UsbAccessory("Star Micronics", "mC-Print3", "printer", "1.0", null, "UsSrN=2580012345")
        // Before any accessory is attached, resolving by model name fails with code 4.
        assertEquals(4, (runCatching { UsbConnection(context, "mC-Print3").resolveDevice(100) }.exceptionOrNull() as BleException).code)
        shadowOf(manager).setAttachedUsbAccessory(accessory)
        shadowOf(manager).grantPermission(accessory)
        // The connection looks the accessory up by the serial digits alone, without the prefix its
        // serial string carries.
        val connection = UsbConnection(context, "2580012345")
        connection.checkAvailable()
        connection.resolveDevice(100)
        // The identifiers are the bare serial, the model, then the full serial string.
        assertEquals(listOf("2580012345", "mC-Print3", "UsSrN=2580012345"), connection.getIdentifiers())
        // The lookup task works on the already resolved connection.
        val lookup = app.device.UsbDeviceLookupTask(0, connection, context)
        lookup.resolveDevice(100)
        assertEquals(printer.DeviceModel.mC_Print3, lookup.detection.model)
        assertEquals(printer.Emulation.StarPRNT, lookup.emulation)
        connection.open(1000)
        connection.write(1000, "Hi".toByteArray().toList())
        connection.close()
        // A reader still running 20 ms into close is woken with ESC ACK SOH; under load it may be.
        val written = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(), "usb-accessory-file").readBytes()
        assertTrue(written.toList() in listOf("Hi".toByteArray().toList(), "Hi".toByteArray().toList() + listOf<Byte>(0x1B, 0x06, 0x01)))
    }
}
