/*
 * Drives the activity's platform channels end to end under Robolectric, with DartSide standing in
 * for the Dart caller and HostPlay playing attached USB devices, bonded Bluetooth printers and the
 * bytes they receive. Each test starts from a reset HostPlay. It then sets up devices, permissions
 * or installed packages, calls a channel method and checks what came back: the reply, the bytes
 * that reached a device, the status and scan events, or the intents and broadcasts the app sent.
 * Replies are maps holding either "value" or an error "code". Work that finishes later is awaited
 * through HostPlay or moved along by idling the main looper.
 */
package com.zenvezo.pos_v2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.Looper
import com.zenvezo.pos_v2.HostPlay.Interface
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Installs the Played shadows for every test in this class; the USB and Bluetooth behaviour that
 * HostPlay sets up reaches the app through them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayedUsbManager::class, PlayedUsbDeviceConnection::class, PlayedBluetoothDevice::class, PlayedBluetoothSocket::class])
class MainActivityChannelsTest {
    /**
     * The Robolectric application: permissions are granted on it, and broadcasts and installed
     * packages are read from it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Bytes each device received, keyed by the name HostPlay reports (a USB device path or a
     * Bluetooth address); the onReceived callback writes to it while holding a lock on this map.
     */
    private val received = mutableMapOf<String, ByteArrayOutputStream>()
    /**
     * Length of every delivered block in order, which is how the USB test sees how a payload was
     * split.
     */
    private val chunks = mutableListOf<Int>()
    /**
     * Rebuilt in start for every test, so no test reuses another's DartSide.
     */
    private lateinit var dart: DartSide

    /**
     * One interface of USB class 7 (printer) with a single endpoint 0x01, an OUT endpoint with
     * bulk attributes 2.
     */
    private val printer = listOf(Interface(7, 1, 2, listOf(0x01 to 2)))
    /**
     * HID class 3 with one interrupt IN endpoint 0x81; subclass and protocol are 0, unlike the
     * keyboard shape (3, 1, 1) used in later tests.
     */
    private val hidScanner = listOf(Interface(3, 0, 0, listOf(0x81 to 3)))
    /**
     * A serial scanner: a class 2 communications interface with an interrupt IN endpoint, plus a
     * class 10 data interface with bulk IN 0x82 and bulk OUT 0x02.
     */
    private val serialScanner = listOf(Interface(2, 2, 1, listOf(0x83 to 3)), Interface(10, 0, 0, listOf(0x82 to 2, 0x02 to 2)))

    @Before
    fun start() {
        // Runs first, so the callback and DartSide set below start from HostPlay's reset state.
        HostPlay.reset()
        // Appends each block to its device's stream and records the block's length, so tests can
        // check both the whole payload and how it was split.
        HostPlay.onReceived = { name, bytes ->
            synchronized(received) { received.getOrPut(name) { ByteArrayOutputStream() }.write(bytes); chunks += bytes.size }
        }
        dart = DartSide()
    }

    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /**
     * Error replies carry their code under "code"; the reply is cast to a map, so this only suits
     * replies from dart.call.
     */
    private fun error(reply: Any?) = (reply as Map<*, *>)["code"]

    /**
     * The "status" field of every status event seen so far, in arrival order.
     */
    private fun statuses() = dart.events("status").map { it["status"] }

    @Test
    fun scanUsbPrintersListsAttachedDevices() {
        // true as the last argument gives the app USB permission for this device from the start.
        HostPlay.attach(HostPlay.usbDevice("/dev/bus/usb/001/002", 0x04B8, 0x0E28, printer), true)
        val printers = dart.value(DISCOVERY, "scanUsbPrinters") as List<*>
        val entry = printers.single() as Map<*, *>
        // Ids are reported as upper-case, four-digit hex strings, so 0x04B8 becomes "0x04B8".
        assertEquals(listOf("0x04B8", "0x0E28", "/dev/bus/usb/001/002"), listOf(entry["vendorId"], entry["productId"], entry["devicePath"]))
        // Only the start of the id is checked: vendor and product joined by colons.
        assertTrue((entry["id"] as String).startsWith("0x04B8:0x0E28:"))
    }

    @Test
    fun scanBluetoothPrintersNeedsConnectPermission() {
        // The device is bonded before the permission is granted, so the first scan returns an
        // empty list rather than an error.
        HostPlay.bond("00:11:22:33:44:55", "EPSON TM-m30")
        assertEquals(emptyList<Any>(), dart.value(DISCOVERY, "scanBluetoothPrinters"))
        grant(Manifest.permission.BLUETOOTH_CONNECT)
        val entry = (dart.value(DISCOVERY, "scanBluetoothPrinters") as List<*>).single() as Map<*, *>
        // The manufacturer comes from the device name: "EPSON TM-m30" yields "Epson".
        assertEquals(listOf("00:11:22:33:44:55", "EPSON TM-m30", "Epson"), listOf(entry["address"], entry["name"], entry["manufacturer"]))
    }

    @Test
    fun sendUsbBytesWritesInChunksAndChecksConnection() {
        HostPlay.attach(HostPlay.usbDevice("/dev/bus/usb/001/002", 0x04B8, 0x0E28, printer), true)
        // Byte values cycle through all 256 values, so any reordering or loss fails the array
        // comparison.
        val bytes = ByteArray(40000) { it.toByte() }
        assertEquals(mapOf("value" to null), dart.call(TRANSPORT, "sendUsbBytes", mapOf("deviceId" to "/dev/bus/usb/001/002", "bytes" to bytes)))
        assertArrayEquals(bytes, received.getValue("/dev/bus/usb/001/002").toByteArray())
        // Writes go out in blocks of at most 16384 bytes: 40000 = 16384 + 16384 + 7232.
        assertEquals(listOf(16384, 16384, 7232), chunks)
        // Vendor and product ids match regardless of hex letter case ("0x04b8" finds 0x04B8); a
        // missing productId gives false, not an error.
        assertEquals(true, dart.value(TRANSPORT, "isUsbPrinterConnected", mapOf("vendorId" to "0x04b8", "productId" to "0x0E28")))
        assertEquals(false, dart.value(TRANSPORT, "isUsbPrinterConnected", mapOf("vendorId" to "0x04B8")))
        // This device is attached without permission, so sending to it fails with
        // PERMISSION_REQUIRED instead of writing.
        HostPlay.attach(HostPlay.usbDevice("/dev/bus/usb/001/003", 0x04B8, 0x0E29, printer), false)
        assertEquals("PERMISSION_REQUIRED", error(dart.call(TRANSPORT, "sendUsbBytes", mapOf("deviceId" to "/dev/bus/usb/001/003", "bytes" to bytes))))
        // A device path that matches no attached device is reported as TRANSPORT_ERROR.
        assertEquals("TRANSPORT_ERROR", error(dart.call(TRANSPORT, "sendUsbBytes", mapOf("deviceId" to "none", "bytes" to bytes))))
    }

    @Test
    fun sendBluetoothBytesReachesBondedPrinterAndChecksConnection() {
        // The same arguments are used twice: the first call fails for lack of permission and the
        // second delivers.
        val args = mapOf("address" to "00:11:22:33:44:55", "bytes" to "Hi\n".toByteArray())
        HostPlay.bond("00:11:22:33:44:55", "Star mPOP")
        // Bonding alone is not enough; BLUETOOTH_CONNECT must be granted before anything is sent.
        assertEquals("PERMISSION_REQUIRED", error(dart.call(TRANSPORT, "sendBluetoothBytes", args)))
        grant(Manifest.permission.BLUETOOTH_CONNECT)
        assertEquals(mapOf("value" to null), dart.call(TRANSPORT, "sendBluetoothBytes", args))
        assertEquals("Hi\n", received.getValue("00:11:22:33:44:55").toString())
        // After a successful send the address counts as connected; an address that was never
        // bonded does not.
        assertEquals(true, dart.value(TRANSPORT, "isBluetoothPrinterConnected", mapOf("address" to "00:11:22:33:44:55")))
        assertEquals(false, dart.value(TRANSPORT, "isBluetoothPrinterConnected", mapOf("address" to "66:77:88:99:AA:BB")))
        // The map plus operator replaces only the address, so the target is the only thing that
        // changes between calls.
        assertEquals("TRANSPORT_ERROR", error(dart.call(TRANSPORT, "sendBluetoothBytes", args + ("address" to "66:77:88:99:AA:BB"))))
    }

    @Test
    fun permissionRequestsAreAnsweredThroughTheActivity() {
        // Nothing has been granted yet, so the check is false.
        assertEquals(false, dart.value(PERMISSIONS, "checkDiscoveryPermissions"))
        var reply: Any? = null
        // send leaves the reply pending until the activity gets a permission result; the callback
        // stores the reply when it comes.
        dart.send(PERMISSIONS, "requestDiscoveryPermissions", null) { reply = it }
        val request = shadowOf(dart.activity).lastRequestedPermission
        // Discovery asks for the scan and connect permissions in one request.
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), request.requestedPermissions.toList())
        // A second request made while one is pending is refused with PERMISSION_IN_PROGRESS rather
        // than queued.
        assertEquals("PERMISSION_IN_PROGRESS", error(dart.call(PERMISSIONS, "requestBluetoothTransportPermissions")))
        // A result for a different request code is ignored, so the pending reply stays null.
        dart.activity.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions, intArrayOf(0, 0))
        assertNull(reply)
        // The permissions are granted on the application before the result is delivered, so the
        // checks that follow also see them.
        grant(*request.requestedPermissions)
        dart.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
        assertEquals(mapOf("value" to true), reply)
        assertEquals(true, dart.value(PERMISSIONS, "checkDiscoveryPermissions"))
        assertEquals(true, dart.value(PERMISSIONS, "checkBluetoothTransportPermissions"))
        // Once the permissions are held, a transport request answers true directly.
        assertEquals(true, dart.value(PERMISSIONS, "requestBluetoothTransportPermissions"))
    }

    @Test
    fun capabilitiesReportAttachedScanners() {
        // A keyboard-shaped HID interface (3, 1, 1) is not counted as a POS scanner, and no
        // DataWedge package is installed, so all three flags are false.
        HostPlay.attach(HostPlay.usbDevice("kbd", 0x046D, 1, listOf(Interface(3, 1, 1, listOf(0x81 to 3)))), true)
        var caps = dart.value(SCANNER, "getCapabilities") as Map<*, *>
        assertEquals(listOf(false, false, false), listOf(caps["hidPos"], caps["usbSerial"], caps["dataWedge"]))
        // Capabilities count attached scanners even when the app has no USB permission for them.
        HostPlay.attach(HostPlay.usbDevice("hid", 0x05E0, 2, hidScanner), false)
        HostPlay.attach(HostPlay.usbDevice("acm", 0x2341, 3, serialScanner), false)
        caps = dart.value(SCANNER, "getCapabilities") as Map<*, *>
        assertEquals(listOf(true, true, "ready"), listOf(caps["hidPos"], caps["usbSerial"], caps["status"]))
    }

    @Test
    fun scannerSessionBindsReadersAndDeliversScans() {
        HostPlay.attach(HostPlay.usbDevice("hid", 0x05E0, 2, hidScanner), true)
        HostPlay.attach(HostPlay.usbDevice("acm", 0x2341, 3, serialScanner), true)
        // Starts the event stream before the session, so session_started is among the recorded
        // events.
        dart.call(EVENTS, "listen")
        assertEquals(true, dart.value(SCANNER, "startScannerSession", mapOf("hidPos" to true, "usbSerial" to true)))
        // activeReaders counts the readers bound at start: one HID and one serial here.
        val started = dart.events("status").single { it["status"] == "session_started" }
        assertEquals(2, started["activeReaders"])
        // The HID reader ends a scan at the carriage return, which is left out of the payload.
        HostPlay.usb.getValue("hid").incoming.put("4006381333931\r".toByteArray())
        // The serial scan arrives in two blocks; the reader joins them and emits "SER-42" only
        // when the newline arrives.
        HostPlay.usb.getValue("acm").incoming.put("SER-".toByteArray())
        HostPlay.usb.getValue("acm").incoming.put("42\n".toByteArray())
        // Scans arrive some time after the bytes are queued, so the test waits for both instead of
        // asserting at once.
        assertTrue(HostPlay.await { dart.events("scan").size == 2 })
        assertEquals(
            setOf("android_usb_hid_pos" to "4006381333931", "android_usb_serial" to "SER-42"),
            dart.events("scan").map { it["source"] to it["payload"] }.toSet(),
        )
        assertEquals(true, dart.value(SCANNER, "stopScannerSession"))
        assertEquals("session_stopped", statuses().last())
        // After the session stops and the stream is cancelled, bytes queued on the HID device
        // produce no new scan event.
        dart.call(EVENTS, "cancel")
        HostPlay.usb.getValue("hid").incoming.put("dropped\r".toByteArray())
        assertEquals(2, dart.events("scan").size)
    }

    @Test
    fun classificationSkipsNonScannersAndChecksUnknownHidUsagePage() {
        // Class 2 subclass 6 is reported as network_cdc and class 8 as storage, so neither is
        // opened as a reader.
        HostPlay.attach(HostPlay.usbDevice("net", 1, 1, listOf(Interface(2, 6, 0, emptyList()))), true)
        HostPlay.attach(HostPlay.usbDevice("disk", 2, 1, listOf(Interface(8, 6, 80, listOf(0x81 to 2)))), true)
        // The keyboard shape (3, 1, 1) is skipped as hid_not_scanner.
        HostPlay.attach(HostPlay.usbDevice("kbd", 3, 1, listOf(Interface(3, 1, 1, listOf(0x81 to 3)))), true)
        // "pad" and "pos" share the hidScanner interface shape, so only the extra byte arrays tell
        // them apart: one is skipped as hid_not_barcode_usage_page and the other becomes the only
        // active reader.
        HostPlay.attach(HostPlay.usbDevice("pad", 4, 1, hidScanner), true, byteArrayOf(0x05, 0x01, 0x09, 0x05))
        HostPlay.attach(HostPlay.usbDevice("pos", 5, 1, hidScanner), true, byteArrayOf(0x06, 0x01, 0x00, 0x05, 0x8C.toByte()))
        dart.call(EVENTS, "listen")
        dart.call(SCANNER, "startScannerSession")
        val skipped = dart.events("status").filter { it["status"] == "device_skipped" }.map { it["skipReason"] }
        assertEquals(setOf("network_cdc", "storage", "hid_not_scanner", "hid_not_barcode_usage_page"), skipped.toSet())
        assertEquals(1, dart.events("status").single { it["status"] == "session_started" }["activeReaders"])
    }

    @Test
    fun usbBroadcastsDuringSessionRequestPermissionBindAndRelease() {
        dart.call(EVENTS, "listen")
        dart.call(SCANNER, "startScannerSession")
        // The device is attached without permission after the session has started, so the app
        // requests permission itself, and HostPlay's answer grants it here.
        HostPlay.attach(HostPlay.usbDevice("acm", 0x2341, 3, serialScanner), false)
        assertTrue(HostPlay.await { "reader_bound" in statuses() })
        // The first two statuses come before the attach, so drop(2) picks out the request, grant
        // and bind steps in that order.
        assertEquals(listOf("permission_requested", "permission_granted", "reader_bound"), statuses().drop(2).take(3))
        HostPlay.detach("acm")
        val detached = dart.events("status").last()
        // Detaching the only bound reader leaves activeReaders at 0.
        assertEquals(listOf("device_detached", 0), listOf(detached["status"], detached["activeReaders"]))
        // Makes HostPlay deny the next USB permission request, which shows up as
        // permission_denied.
        HostPlay.usbPermissionAnswer = false
        HostPlay.attach(HostPlay.usbDevice("acm2", 0x2341, 4, serialScanner), false)
        assertEquals("permission_denied", statuses().last())
    }

    @Test
    fun dataWedgeProfileIsSetUpAndItsScansBecomeEvents() {
        // Installing a package with this name is what makes the app treat DataWedge as present.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.symbol.datawedge" })
        dart.call(EVENTS, "listen")
        dart.call(SCANNER, "startScannerSession")
        // Only broadcasts addressed to the DataWedge package are checked: first a profile
        // creation, then one SET_CONFIG per plugin.
        val sent = shadowOf(app).broadcastIntents.filter { it.`package` == "com.symbol.datawedge" }
        assertEquals("ZenvezoPosScanner", sent[0].getStringExtra("com.symbol.datawedge.api.CREATE_PROFILE"))
        val plugins = sent.drop(1).map { it.getBundleExtra("com.symbol.datawedge.api.SET_CONFIG")!!.getBundle("PLUGIN_CONFIG")!! }
        assertEquals(listOf("BARCODE", "KEYSTROKE", "INTENT"), plugins.map { it.getString("PLUGIN_NAME") })
        // The INTENT plugin points DataWedge at the app's own scan action, the one the broadcasts
        // below use.
        assertEquals("com.zenvezo.pos_v2.DATAWEDGE_SCAN", plugins[2].getBundle("PARAM_LIST")!!.getString("intent_action"))
        assertTrue("datawedge_configured" in statuses())
        // data_string is trimmed before it becomes the payload, and label_type becomes the
        // symbology.
        app.sendBroadcast(Intent("com.zenvezo.pos_v2.DATAWEDGE_SCAN")
            .putExtra("com.symbol.datawedge.data_string", " 9780201379624 ")
            .putExtra("com.symbol.datawedge.label_type", "LABEL-TYPE-EAN13"))
        // With no data_string, decode_data is read as bytes; the non-printing bytes 0 and 7 are
        // dropped, giving "QR1" with no symbology.
        app.sendBroadcast(Intent("com.zenvezo.pos_v2.DATAWEDGE_SCAN")
            .putExtra("com.symbol.datawedge.decode_data", byteArrayOf(0, 'Q'.code.toByte(), 'R'.code.toByte(), 7, '1'.code.toByte())))
        HostPlay.await { dart.events("scan").size == 2 }
        assertEquals(listOf("9780201379624" to "LABEL-TYPE-EAN13", "QR1" to null), dart.events("scan").map { it["payload"] to it["symbology"] })
    }

    @Test
    fun vendorSdkStatusSeesTheEpsonRuntime() {
        // Only the "android" part of the status is checked: the Epson flags are true and Star
        // direct print is false.
        val android = (dart.value(VENDOR, "getVendorSdkStatus") as Map<*, *>)["android"] as Map<*, *>
        assertEquals(listOf(true, true, false), listOf(android["epsonPrinterClassPresent"], android["epsonDirectPrintAvailable"], android["starDirectPrintAvailable"]))
    }

    @Test
    fun buildVendorPayloadFallsBackToEscPosWithCodePageTable() {
        // Vendor and code page names are matched loosely: "Epson" and "star" both work, and "
        // CP_850 " is accepted with its spaces and underscore.
        val epson = dart.value(VENDOR, "buildVendorPayload", mapOf("vendor" to "Epson", "text" to "Café", "codePage" to " CP_850 ")) as ByteArray
        // Each expected array is compared byte for byte; the two vendors share the opening bytes
        // and differ in the closing ones, and "é" becomes a single byte.
        assertArrayEquals(byteArrayOf(0x1B, '@'.code.toByte(), 0x1B, 't'.code.toByte(), 2, 'C'.code.toByte(), 'a'.code.toByte(), 'f'.code.toByte(), 0x82.toByte(), '\n'.code.toByte(), 0x1D, 'V'.code.toByte(), 0), epson)
        val star = dart.value(VENDOR, "buildVendorPayload", mapOf("vendor" to "star", "text" to "A\n", "codePage" to "cp1252")) as ByteArray
        assertArrayEquals(byteArrayOf(0x1B, '@'.code.toByte(), 0x1B, 't'.code.toByte(), 16, 'A'.code.toByte(), '\n'.code.toByte(), 0x1B, 'd'.code.toByte(), 2, 0x1B, 'i'.code.toByte()), star)
        // An unrecognised vendor goes through the adapter, which here returns text, code page and
        // paper width joined by "|"; the unknown language "xx" leads to cp437.
        val adapter = dart.value(VENDOR, "buildVendorPayload", mapOf("vendor" to "other", "text" to "T", "language" to "xx", "paperWidthMm" to 58)) as ByteArray
        assertEquals("T|cp437|58", String(adapter))
    }

    @Test
    fun epsonPrintReachesLoopbackPrinter() {
        // Port 0 picks a free port, and a backlog of 1 is enough for the single connection.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val printed = ByteArrayOutputStream()
        // Copies everything until the app closes the socket, so the print is complete once the
        // thread ends.
        val printerThread = thread { server.accept().use { it.getInputStream().copyTo(printed) } }
        // The vendor is padded and upper-case, so it is trimmed and matched without regard to
        // case; the address is given as host:port.
        val args = mapOf("vendor" to " EPSON ", "connectionType" to "network", "networkAddress" to "127.0.0.1:${server.localPort}", "text" to "Total 9.99", "model" to "TM-m30")
        assertEquals(true, dart.value(VENDOR, "printViaVendorSdk", args))
        // The wait is bounded, so a connection that never closes cannot hang the test.
        printerThread.join(5000)
        server.close()
        // The network print ends with its own closing bytes, which differ from those of the Epson
        // fallback payload above.
        assertArrayEquals(byteArrayOf(0x1B, '@'.code.toByte()) + "Total 9.99\n".toByteArray() + byteArrayOf(0x1B, 'd'.code.toByte(), 2, 0x1D, 'V'.code.toByte(), 66, 0), printed.toByteArray())
        // Without networkAddress the call answers false instead of raising an error.
        assertEquals(false, dart.value(VENDOR, "printViaVendorSdk", args - "networkAddress"))
    }

    @Test
    fun installApkHandsAContentUriToTheInstaller() {
        // The file sits under cacheDir/updates; its content is arbitrary and only its length of 4
        // is checked.
        val apk = File(app.cacheDir, "updates/pos.apk").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(0x50, 0x4B, 3, 4)) }
        assertEquals(mapOf("value" to null), dart.call(UPDATES, "installApk", mapOf("path" to apk.path)))
        val intent = shadowOf(dart.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The URI is built from the provider authority, a "cache" root and the file's path below
        // cacheDir.
        assertEquals("content://com.zenvezo.pos_v2.updates/cache/updates/pos.apk", intent.data.toString())
        // The intent flag grants the installer read access to the URI.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Querying the URI returns the display name in column 0 and the size in column 1.
        app.contentResolver.query(intent.data!!, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(listOf("pos.apk", 4L), listOf(it.getString(0), it.getLong(1)))
        }
        // A path outside the app's cache folder fails with INSTALL_FAILED.
        assertEquals("INSTALL_FAILED", error(dart.call(UPDATES, "installApk", mapOf("path" to "/proc/version"))))
        assertEquals("NO_PATH", error(dart.call(UPDATES, "installApk", emptyMap<String, Any>())))
        // A method the channel doesn't handle gets a null reply.
        assertNull(dart.call(UPDATES, "scanUsbPrinters"))
    }

    @Test
    fun softPosChecksNfcAndCompletesOrCancelsPayments() {
        // NFC must exist both as hardware and as a system feature before the enabled flag matters.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false)
        assertEquals(false, dart.value(SOFTPOS, "isAvailable"))
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        assertEquals(true, dart.value(SOFTPOS, "isAvailable"))
        val replies = mutableListOf<Any?>()
        // Both payments use order reference "A1", so the cancel below finds the second one.
        val payment = mapOf("amount" to 12.5, "currency" to "EGP", "orderReference" to "A1")
        dart.send(SOFTPOS, "initiate", payment) { replies += it }
        // The reply comes later on the main looper, so idling two seconds lets the first payment
        // finish as APPROVED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        dart.send(SOFTPOS, "initiate", payment) { replies += it }
        // Cancelling before that delay ends makes the pending reply CANCELLED; cancel itself
        // answers true.
        assertEquals(true, dart.value(SOFTPOS, "cancel", mapOf("orderReference" to "A1")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("APPROVED", "CANCELLED"), replies.map { ((it as Map<*, *>)["value"] as Map<*, *>)["status"] })
    }

    /**
     * These names must match exactly the channel names the activity registers.
     */
    companion object {
        const val DISCOVERY = "pos_v2/printer_discovery"
        const val TRANSPORT = "pos_v2/printer_transport"
        const val VENDOR = "pos_v2/printer_vendor"
        const val PERMISSIONS = "pos_v2/printer_permissions"
        const val SCANNER = "pos_v2/scanner_bridge"
        const val EVENTS = "pos_v2/scanner_events"
        const val UPDATES = "com.zenvezo.pos_v2/updates"
        const val SOFTPOS = "pos_v2/fawry_softpos"
    }
}
