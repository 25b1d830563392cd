package app.printer.star

import M4.a_2
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.IBinder
import app.bluetooth.FakePrinter
import app.error.BleException
import com.starmicronics.stario10.InterfaceType
import com.zenvezo.pos_v2.DartSide
import com.zenvezo.pos_v2.MainActivityChannelsTest.Companion.VENDOR
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothSocket
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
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
    private val modelQuery = listOf(esc, 0x23, 0x2A, 0x0A, 0x00)
    private val modelReply = byteArrayOf(esc, 0x23, 0x2A, 0x2C) + "TSP143IV (STR-001)Ver1.2".toByteArray() + byteArrayOf(0x0A, 0x00)
    private val document = "Hi \"A\"\n".toByteArray().toList() + listOf(esc, 'a'.code.toByte(), 2, esc, 'd'.code.toByte(), 3)

    /** A printer whose job counter the job commands set: ESC GS ETX 02 clears it, ESC GS ETX 01 (print end) makes it 1. */
    private class Job {
        @Volatile var counter = 0
        fun status() = byteArrayOf(0x23, 0x06, 0, 0, 0, 0, 0, (counter shl 1).toByte(), 0)
    }

    private fun printerReplies(job: Job) = mapOf(
        modelQuery to { modelReply },
        listOf(esc, 0x1D, 0x03, 0x02, 0, 0) to { job.counter = 0; ByteArray(0) },
        listOf(esc, 0x1D, 0x03, 0x01, 0, 0) to { job.counter = 1; ByteArray(0) },
    )

    private fun print(type: InterfaceType, identifier: String) {
        val settings = a_2().apply { a = type; b = identifier }
        val json = StarXpandRenderer(0).render(
            mapOf("title" to "StarXpandCommand", "version" to "1.0.0", "contents" to listOf(mapOf("category" to "Printer", "contents" to listOf(
                mapOf("method" to "Action.Print.Text", "parameter" to mapOf("content" to "Hi \\\"A\\\"\\n")),
                mapOf("method" to "Action.Feed.Line", "parameter" to mapOf("lines" to 2)),
                mapOf("method" to "Action.Cut", "parameter" to mapOf("type" to "Partial")),
            )))), 0
        )
        runBlocking { StarPrinterConnection(settings, RuntimeEnvironment.getApplication()).print(json) }
    }

    /** The document went out between the job's start (ESC GS ETX 03) and its end (ESC GS ETX 01), and the job ended. */
    private fun assertPrinted(sent: List<Byte>, job: Job, queried: Boolean = true) {
        if (queried) assertEquals(modelQuery, sent.take(5))
        val at = Collections.indexOfSubList(sent, document)
        val jobStart = Collections.indexOfSubList(sent, listOf(esc, 0x1D, 0x03, 0x03, 0, 0))
        val jobEnd = Collections.indexOfSubList(sent, listOf(esc, 0x1D, 0x03, 0x01, 0, 0))
        assertTrue("$jobStart < $at < $jobEnd", jobStart in 0 until at && at < jobEnd)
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
        val printer = FakePrinter(null, printerReplies(job) + (listOf(esc, 0x06, 0x01) to { job.status() }))
        ShadowPrinterBluetoothDevice.created = null
        val player = thread(isDaemon = true) {
            while (ShadowPrinterBluetoothDevice.created == null) Thread.sleep(5)
            val socket: ShadowBluetoothSocket = shadowOf(ShadowPrinterBluetoothDevice.created)
            printer.serve(socket.outputStreamSink, socket.inputStreamFeeder)
        }
        val args = mapOf("vendor" to "star", "connectionType" to "bluetooth", "bluetoothAddress" to "00:11:62:aa:bb:cc", "text" to "Hi \"A\"\n")
        assertEquals(true, dart.value(VENDOR, "printViaVendorSdk", args))
        player.join(2000)
        assertPrinted(printer.bytes().toList(), job)
    }

    @Test
    fun printViaVendorSdkPrintsToStarOverUsb() {
        val dart = DartSide()
        val endpoints = arrayOf(UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0), UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0))
        val usbInterface = UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0).apply { setEndpoints(endpoints) }
        val configuration = UsbConfiguration(1, null, 0, 0).apply { setInterfaces(arrayOf(usbInterface)) }
        val serial = object : IUsbSerialReader {
            override fun getSerial(packageName: String?) = "SN12345678"
            override fun asBinder(): IBinder? = null
        }
        val int = Int::class.javaPrimitiveType!!
        val bool = Boolean::class.javaPrimitiveType!!
        val text = String::class.java
        val device = ReflectionHelpers.callConstructor(UsbDevice::class.java,
            from(text, "/dev/bus/usb/001/002"), from(int, 1305), from(int, 0x0003), from(int, 0), from(int, 0), from(int, 0),
            from(text, "Star Micronics"), from(text, "Star TSP143IV"), from(text, "1.0"),
            from(Array<UsbConfiguration>::class.java, arrayOf(configuration)), from(IUsbSerialReader::class.java, serial),
            from(bool, false), from(bool, false), from(bool, false), from(bool, false), from(bool, false))
        val manager = RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)
        shadowOf(manager).addOrUpdateUsbDevice(device, true)
        val job = Job()
        val printer = FakePrinter(null, printerReplies(job) + (listOf(esc, 0x06, 0x01) to { job.status() }))
        UsbPrinterDevice.attach(printer)
        try {
            val args = mapOf("vendor" to "star", "connectionType" to "usb", "usbDeviceId" to "0x0519:0x0003:${device.deviceId}", "text" to "Hi \"A\"\n")
            assertEquals(true, dart.value(VENDOR, "printViaVendorSdk", args))
        } finally {
            UsbPrinterDevice.detach()
        }
        assertPrinted(printer.bytes().toList(), job, queried = false)
    }

    @Test
    fun printViaVendorSdkPrintsToStarOverLan() {
        val dart = DartSide()
        val job = Job()
        val printer = FakePrinter(replies = printerReplies(job))
        val statusPort = FakePrinter(9101, mapOf(listOf<Byte>(0x32) + List(50) { 0 } to { job.status() }))
        printer.use { statusPort.use {
            StarPrinterConnection.LAN_PORT = printer.port
            // The CRLF reaches the printer as one line feed.
            val args = mapOf("vendor" to " Star ", "connectionType" to "Network", "networkAddress" to " 127.0.0.1 ", "text" to "Hi \"A\"\r\n")
            assertEquals(true, dart.value(VENDOR, "printViaVendorSdk", args))
            assertPrinted(printer.bytes().toList(), job)
            val sent = printer.bytes().size
            assertEquals(false, dart.value(VENDOR, "printViaVendorSdk", args - "text"))
            assertEquals(sent, printer.bytes().size)
        } }
    }

    @Test
    fun printViaVendorSdkAnswersFalseWhenStarCannotPrint() {
        val dart = DartSide()
        StarPrinterConnection.LAN_PORT = java.net.ServerSocket(0).use { it.localPort }
        val lan = mapOf("vendor" to "star", "connectionType" to "network", "networkAddress" to "127.0.0.1", "text" to "A")
        for (args in listOf(lan + ("connectionType" to "serial"), lan + ("networkAddress" to " "), lan + mapOf("connectionType" to "usb", "usbDeviceId" to "ea:SN1"), lan)) {
            assertEquals(args.toString(), false, dart.value(VENDOR, "printViaVendorSdk", args))
        }
    }

    @Test
    fun refusedConnectionFailsWithCommunicationCode() {
        StarPrinterConnection.LAN_PORT = java.net.ServerSocket(0).use { it.localPort }
        val error = runCatching { print(InterfaceType.Lan, "127.0.0.1") }.exceptionOrNull()
        assertEquals(1, (error as BleException).code)
    }
}
