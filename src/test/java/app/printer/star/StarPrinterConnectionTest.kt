/*
 * Calls printViaVendorSdk on VENDOR through DartSide over Bluetooth, USB and LAN. Each time a
 * FakePrinter answers from Job's reply table, and the test then checks the bytes the printer
 * received. Bluetooth serves the printer on the shadowed socket from a side thread, USB routes
 * bulk transfers through UsbPrinterDevice, and LAN points StarPrinterConnection.LAN_PORT at the
 * printer's port. A last test expects false for each kind of unusable argument set.
 */
package app.printer.star

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.hardware.usb.UsbConstants
import app.bluetooth.FakePrinter
import com.zenvezo.pos_v2.DartSide
import com.zenvezo.pos_v2.HostPlay
import com.zenvezo.pos_v2.MainActivityChannelsTest.Companion.VENDOR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothSocket
import java.util.Collections
import kotlin.concurrent.thread

/** Every test that prints loads the native command parser, so they all share this one configuration. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowSiteLocalAddresses::class, ShadowPrinterBluetoothDevice::class, ShadowPrinterUsbRequest::class, ShadowPrinterUsbDeviceConnection::class],
    instrumentedPackages = ["app.bluetooth2"],
)
class StarPrinterConnectionTest {
    private val esc: Byte = 0x1B
    /**
     * This is the text's own bytes followed directly by the two three-byte ESC commands, so a
     * match also proves that nothing is inserted between them.
     */
    private val document = "Hi \"A\"\n".toByteArray().toList() + listOf(esc, 'a'.code.toByte(), 2, esc, 'd'.code.toByte(), 3)

    /**
     * Plays a Star printer's print job: answers the model query and keeps the job counter that the job
     * commands set (ESC GS ETX 02 clears it, ESC GS ETX 01, print end, makes it 1) and the status reports.
     */
    class Job {
        // Volatile since the printer's serving thread writes it through the reply lambdas while
        // the test thread reads it.
        @Volatile var counter = 0
        // Shifts the counter one bit left into the eighth byte: 1 gives 0x02 there, and 0 gives
        // 0x00.
        fun status() = byteArrayOf(0x23, 0x06, 0, 0, 0, 0, 0, (counter shl 1).toByte(), 0)

        val replies = mapOf(
            MODEL_QUERY to { byteArrayOf(0x1B, 0x23, 0x2A, 0x2C) + "TSP143IV (STR-001)Ver1.2".toByteArray() + byteArrayOf(0x0A, 0x00) },
            listOf<Byte>(0x1B, 0x1D, 0x03, 0x02, 0, 0) to { counter = 0; ByteArray(0) },
            listOf<Byte>(0x1B, 0x1D, 0x03, 0x01, 0, 0) to { counter = 1; ByteArray(0) },
        )

        /** The status side channel, on the printer's fixed port 9101. */
        fun statusPort() = FakePrinter(9101, mapOf(listOf<Byte>(0x32) + List(50) { 0 } to { status() }))

        companion object {
            val MODEL_QUERY = listOf<Byte>(0x1B, 0x23, 0x2A, 0x0A, 0x00)
        }
    }

    /** The document went out between the job's start (ESC GS ETX 03) and its end (ESC GS ETX 01), and the job ended. */
    private fun assertPrinted(sent: List<Byte>, job: Job, queried: Boolean = true) {
        if (queried) assertEquals(Job.MODEL_QUERY, sent.take(5))
        // indexOfSubList answers -1 when absent, and the range check then fails, since 0 until at
        // is empty for -1 and a missing start or end falls outside. Example: start 10, text 30,
        // end 50 passes.
        val at = Collections.indexOfSubList(sent, document)
        val jobStart = Collections.indexOfSubList(sent, listOf(esc, 0x1D, 0x03, 0x03, 0, 0))
        val jobEnd = Collections.indexOfSubList(sent, listOf(esc, 0x1D, 0x03, 0x01, 0, 0))
        assertTrue("$jobStart < $at < $jobEnd", jobStart in 0 until at && at < jobEnd)
        // Counter 1 means that the last counter command the printer saw was the job end.
        assertEquals(1, job.counter)
    }

    @Test
    fun printViaVendorSdkPrintsToStarOverBluetooth() {
        val dart = DartSide()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        val device = adapter.getRemoteDevice("00:11:62:AA:BB:CC")
        shadowOf(device).setName("TSP143IV")
        shadowOf(adapter).setBondedDevices(setOf(device))
        val job = Job()
        // Over Bluetooth, status also comes back on the same stream, in answer to the three-byte
        // request esc 0x06 0x01.
        val printer = FakePrinter(null, job.replies + (listOf(esc, 0x06, 0x01) to { job.status() }))
        // Cleared first so that the player waits for this test's socket and not one left by an
        // earlier test.
        ShadowPrinterBluetoothDevice.created = null
        val player = thread(isDaemon = true) {
            while (ShadowPrinterBluetoothDevice.created == null) Thread.sleep(5)
            val socket: ShadowBluetoothSocket = shadowOf(ShadowPrinterBluetoothDevice.created)
            printer.serve(socket.outputStreamSink, socket.inputStreamFeeder)
        }
        // The address is lower case while the bonded device's is upper case, and the call is still
        // expected to print.
        val args = mapOf("vendor" to "star", "connectionType" to "bluetooth", "bluetoothAddress" to "00:11:62:aa:bb:cc", "text" to "Hi \"A\"\n")
        assertEquals(true, dart.value(VENDOR, "printViaVendorSdk", args))
        // This wait is bounded, and the player is a daemon, so a hung serve cannot keep the JVM
        // alive.
        player.join(2000)
        assertPrinted(printer.bytes().toList(), job)
    }

    @Test
    fun printViaVendorSdkPrintsToStarOverUsb() {
        val dart = DartSide()
        val bulk = UsbConstants.USB_ENDPOINT_XFER_BULK
        val device = HostPlay.usbDevice("/dev/bus/usb/001/002", 1305, 3,
            listOf(HostPlay.Interface(UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0, listOf(0x81 to bulk, 0x02 to bulk))), "Star TSP143IV")
        shadowOf(HostPlay.usbManager).addOrUpdateUsbDevice(device, true)
        val job = Job()
        val printer = FakePrinter(null, job.replies + (listOf(esc, 0x06, 0x01) to { job.status() }))
        // Attached before the call so that the shadowed USB requests have a pipe to write into;
        // detaching in finally closes it even if the call throws.
        UsbPrinterDevice.attach(printer)
        try {
            // 0x0519 and 0x0003 are the hex forms of the 1305 and 3 given to HostPlay.usbDevice,
            // followed by the assigned device id.
            val args = mapOf("vendor" to "star", "connectionType" to "usb", "usbDeviceId" to "0x0519:0x0003:${device.deviceId}", "text" to "Hi \"A\"\n")
            assertEquals(true, dart.value(VENDOR, "printViaVendorSdk", args))
        } finally {
            UsbPrinterDevice.detach()
        }
        // Over USB, no model query is expected at the start.
        assertPrinted(printer.bytes().toList(), job, queried = false)
    }

    @Test
    fun printViaVendorSdkPrintsToStarOverLan() {
        val dart = DartSide()
        val job = Job()
        val printer = FakePrinter(replies = job.replies)
        val statusPort = job.statusPort()
        printer.use { statusPort.use {
            StarPrinterConnection.LAN_PORT = printer.port
            // The CRLF reaches the printer as one line feed.
            val args = mapOf("vendor" to " Star ", "connectionType" to "Network", "networkAddress" to " 127.0.0.1 ", "text" to "Hi \"A\"\r\n")
            // A padded, mixed-case vendor, connection type and address are still expected to
            // print.
            assertEquals(true, dart.value(VENDOR, "printViaVendorSdk", args))
            assertPrinted(printer.bytes().toList(), job)
            // The printer may still be reading the job's last bytes: take the count once it holds still.
            val sent = generateSequence { Thread.sleep(50); printer.bytes().size }.zipWithNext().first { (a, b) -> a == b }.first
            // Without text the call answers false and, as the next line checks, sends no further
            // bytes.
            assertEquals(false, dart.value(VENDOR, "printViaVendorSdk", args - "text"))
            assertEquals(sent, printer.bytes().size)
        } }
    }

    @Test
    fun printViaVendorSdkAnswersFalseWhenStarCannotPrint() {
        val dart = DartSide()
        // Binding port 0 takes a free port and use closes the socket again, so nothing listens
        // there and the LAN attempt cannot connect.
        StarPrinterConnection.LAN_PORT = java.net.ServerSocket(0).use { it.localPort }
        val lan = mapOf("vendor" to "star", "connectionType" to "network", "networkAddress" to "127.0.0.1", "text" to "A")
        // The cases, in order: an unknown connection type, a blank address, a USB id while no
        // device is attached, and the LAN port with no listener.
        for (args in listOf(lan + ("connectionType" to "serial"), lan + ("networkAddress" to " "), lan + mapOf("connectionType" to "usb", "usbDeviceId" to "ea:SN1"), lan)) {
            assertEquals(args.toString(), false, dart.value(VENDOR, "printViaVendorSdk", args))
        }
    }
}
