/*
 * Checks PrinterHelper across its uses. Most tests cover the printer side: which status reader is
 * built for each connection type and emulation, how ports in use are tracked, and how the status
 * connection is closed when a printer stays silent. The last test covers the other values the
 * class produces, from hex and string conversion to crypto objects, a sign-out task and module
 * selection. PortRegistry is shared static state, so the conflict test removes what it adds.
 */
package printer2

import android.content.Context
import app.bluetooth.BluetoothConnection
import app.bluetooth.FakePrinter
import app.bluetooth.LanConnection
import app.bluetooth.UsbPortConnection
import app.discovery.DiscoveredDevice
import app.error.BleException
import app.printer.stage.BluetoothStatusReader
import app.printer.stage.RetryingTransport
import app.printer.stage.StreamSession
import app.printer.stage.UsbStatusReader
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuthException
import core.PortRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import printer.DeviceModel
import printer.Emulation

@RunWith(RobolectricTestRunner::class)
class PrinterHelperTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun createsTheStatusReaderForEachInterfaceAndEmulation() {
        val helper = PrinterHelper(28)
        val lan = LanConnection("127.0.0.1", 9100)
        // Over LAN, StarPRNT gets a StreamSession, while ESC/POS on the same model gets a
        // RetryingTransport.
        assertTrue(helper.createPrinter(lan, Emulation.StarPRNT, DeviceModel.TSP100IV) is StreamSession)
        assertTrue(helper.createPrinter(lan, Emulation.EscPos, DeviceModel.TSP100IV) is RetryingTransport)
        val bluetooth = BluetoothConnection("00:11:62:AA:BB:CC")
        // Over Bluetooth both emulations get a BluetoothStatusReader: variant 2 for StarLine on a
        // TSP650II, and 1 for mobile ESC/POS on an SM-S210i.
        val star = helper.createPrinter(bluetooth, Emulation.StarLine, DeviceModel.TSP650II) as BluetoothStatusReader
        assertEquals(2, star.variant)
        assertEquals(Emulation.StarLine, star.emulation)
        assertEquals(1, (helper.createPrinter(bluetooth, Emulation.EscPosMobile, DeviceModel.SM_S210i) as BluetoothStatusReader).variant)
        val usb = UsbPortConnection(context, "/dev/bus/usb/001/002")
        // Over USB the variant is 1 for StarPRNT and 0 for ESC/POS on the same model.
        assertEquals(1, (helper.createPrinter(usb, Emulation.StarPRNT, DeviceModel.TSP100IV) as UsbStatusReader).variant)
        assertEquals(0, (helper.createPrinter(usb, Emulation.EscPos, DeviceModel.TSP100IV) as UsbStatusReader).variant)
        val unsupported = runCatching { helper.createPrinter(lan, Emulation.EscPosMobile, DeviceModel.Unknown) }.exceptionOrNull()
        // Mobile ESC/POS over LAN with an unknown model has no reader and is raised as a
        // BleException with code 5.
        assertEquals(5, (unsupported as BleException).code)
    }

    @Test
    fun portRegistryFindsAPortInUse() {
        val first = LanConnection("192.168.0.10", 9100)
        val second = LanConnection("192.168.0.12", 9100)
        // The registry is static and shared, hence the finally block that unregisters both
        // entries, so that later tests start with it empty.
        PortRegistry.ports += listOf(first, second)
        try {
            // A LAN connection conflicts only when the same address and port are registered. A
            // neighbouring address on the same port does not conflict, and neither does a
            // Bluetooth connection whose address string matches.
            assertTrue(PrinterHelper.isConflicting(LanConnection("192.168.0.10", 9100)))
            assertTrue(PrinterHelper.isConflicting(LanConnection("192.168.0.12", 9100)))
            assertFalse(PrinterHelper.isConflicting(LanConnection("192.168.0.11", 9100)))
            assertFalse(PrinterHelper.isConflicting(BluetoothConnection("192.168.0.10")))
        } finally {
            PrinterHelper.unregister(first)
            PrinterHelper.unregister(second)
        }
        // Once unregistered, the address no longer counts as in use.
        assertFalse(PrinterHelper.isConflicting(LanConnection("192.168.0.10", 9100)))
    }

    @Test
    fun statusSideConnectionIsClosedWhenThePrinterDoesNotAnswer() {
        // The fake printer on port 9101 takes the status connection but never answers it.
        FakePrinter(9101).use { statusPort ->
            val lan = LanConnection("127.0.0.1", 9100).apply { device = DiscoveredDevice("127.0.0.1") }
            for (reader in listOf(StreamSession(lan, false), RetryingTransport(lan))) {
                // The flag is reset for each reader, so each one must close its own status
                // connection.
                statusPort.peerClosed = false
                // parseStatus(300) gives up with a BleException of code 1 when no status arrives.
                assertEquals(1, (runCatching { reader.parseStatus(300) }.exceptionOrNull() as BleException).code)
                val deadline = System.currentTimeMillis() + 5000
                // The connection may close after the exception is thrown, so the test polls for up
                // to five seconds before asserting.
                while (!statusPort.peerClosed && System.currentTimeMillis() < deadline) Thread.sleep(10)
                assertTrue(statusPort.peerClosed)
            }
        }
    }

    @Test
    fun otherKinds() {
        // Each pair of hex digits makes one byte and case does not matter: 0a gives 10, and A3
        // gives 0xA3, which is -93 as a signed Byte.
        assertEquals(listOf<Byte>(0x0A, -0x5D), PrinterHelper.hexToBytes("0aA3").data.toList())
        // The non-ASCII é comes back unchanged in the utf8 field.
        assertEquals("é", PrinterHelper.stringToBytes("é").utf8)
        // A request for 100 still yields a size of 4096.
        assertEquals(4096, PrinterHelper.createBufferedStream(100).size)
        // Kind 1 builds a Mac and kind 5 a KeyAgreement, each for the algorithm named.
        assertEquals("HmacSHA256", (PrinterHelper(1).createMacOrAgreement("HmacSHA256", null) as javax.crypto.Mac).algorithm)
        assertEquals("ECDH", (PrinterHelper(5).createMacOrAgreement("ECDH", null) as javax.crypto.KeyAgreement).algorithm)
        // toString of a helper with no addresses prints both as null.
        assertEquals("ipAddress : null macAddress : null", PrinterHelper(18).toString())
        val signedOut = TaskCompletionSource<Any?>().apply { setException(FirebaseAuthException("ERROR_INTERNAL_SUCCESS_SIGN_OUT", "signed out")) }.task
        // A sign-out error with this code is treated as success: then turns the failed task into
        // one whose result is null.
        assertNull((PrinterHelper(0).then(signedOut) as com.google.android.gms.tasks.Task<*>).result)
        // When the named module can't be found, the selection is 0.
        val selection = PrinterHelper(0).selectModule(context, "missing.module", PrinterHelper(0))
        assertEquals(0, selection.selection)
    }
}
