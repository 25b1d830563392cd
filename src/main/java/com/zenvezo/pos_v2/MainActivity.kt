/*
 * Hosts the Flutter UI and bridges it to receipt printers and barcode scanners over USB, Bluetooth
 * RFCOMM and DataWedge broadcasts. Dart calls arrive on method channels set up in
 * configureFlutterEngine, whose handlers receive this activity, and scanner status and scan text
 * go back on one event channel through sendEvent. While sessionRunning is set, bindScannerDevice
 * classifies a USB device, asks for permission once, claims an input endpoint and starts a pooled
 * read loop recorded in activeReaders until releaseReader or stopAllReaders ends it.
 * writeUsbPayload marks a device as a printer, which stops its readers and keeps scanner binding
 * off it.
 */
package com.zenvezo.pos_v2

import app.core.PermissionChecker
import app.core.UsbDeviceInfo
import android.Manifest
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import app.printer.bridge.BindRequest
import app.printer.bridge.DeviceKind
import app.printer.bridge.PrinterCallHandler
import app.printer.bridge.ScannerUsbReader
import app.printer.bridge.SkipRequest
import app.printer.bridge.UsbClassSets
import app.printer.bridge.UsbInterfaceInfo
import app.printer.bridge.UsbScanReceiver
import com.epson.epos2.printer.Printer
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import nfc.pos.FawrySoftPosHandler
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : FlutterActivity() {

    internal val printerLogTag = "PrinterBridge"
    internal val dataWedgeLogTag = "ScannerDataWedge"
    /**
     * Channel names must match on both the Dart and Android sides; each one is bound once in
     * configureFlutterEngine.
     */
    private val printerDiscoveryChannel = "pos_v2/printer_discovery"
    private val printerTransportChannel = "pos_v2/printer_transport"
    private val printerVendorChannel = "pos_v2/printer_vendor"
    private val printerPermissionsChannel = "pos_v2/printer_permissions"
    private val scannerBridgeChannel = "pos_v2/scanner_bridge"
    private val scannerEventsChannel = "pos_v2/scanner_events"
    private val updatesChannel = "com.zenvezo.pos_v2/updates"
    private val softPosChannel = "pos_v2/fawry_softpos"
    /**
     * Action of the PendingIntent that carries USB permission answers for scanners; setPackage
     * limits its delivery to this app.
     */
    internal val scannerUsbPermissionAction = "com.zenvezo.pos_v2.SCANNER_USB_PERMISSION"
    internal val dataWedgeApiAction = "com.symbol.datawedge.api.ACTION"
    private val dataWedgeSetConfigAction = "com.symbol.datawedge.api.SET_CONFIG"
    internal val dataWedgeCreateProfileAction = "com.symbol.datawedge.api.CREATE_PROFILE"
    internal val dataWedgePackage = "com.symbol.datawedge"
    internal val scannerProfileName = "ZenvezoPosScanner"
    internal val dataWedgeScanAction = "com.zenvezo.pos_v2.DATAWEDGE_SCAN"
    internal val dataWedgeResultAction = "com.symbol.datawedge.api.RESULT_ACTION"
    internal val dataWedgeDataStringExtra = "com.symbol.datawedge.data_string"
    internal val dataWedgeDecodeDataExtra = "com.symbol.datawedge.decode_data"
    internal val dataWedgeLabelTypeExtra = "com.symbol.datawedge.label_type"
    internal val dataWedgeSourceExtra = "com.symbol.datawedge.source"
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when sending Bluetooth print
     * payloads.
     */
    private val sppUuid: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    /**
     * The request code lets onRequestPermissionsResult tell its pending request apart from results
     * for other codes.
     */
    internal val discoveryPermissionRequestCode = 4201
    internal val transportPermissionRequestCode = 4202

    /**
     * Holds the Dart result of the single runtime permission request allowed at a time; while it
     * is non-null, new requests fail with PERMISSION_IN_PROGRESS.
     */
    private var pendingPermissionCallback: MethodChannel.Result? = null
    private var pendingPermissionRequestCode: Int? = null
    /**
     * Set while Dart listens on the scanner events channel; while it is null, sendEvent drops
     * events silently.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Tracks whether the two scan receivers are registered, so stopAllReaders unregisters them
     * only once.
     */
    internal var receiversRegistered = false

    /**
     * A cached pool is used because each bound reader keeps one thread for its whole read loop, so
     * the thread count grows with the number of readers.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Live readers keyed by readerKey. bindScannerDevice refuses a second reader with the same
     * key, and releaseReader removes only the exact instance it stops.
     */
    internal val activeReaders = ConcurrentHashMap<String, ScannerUsbReader>()
    /**
     * Device keys for which USB permission was already requested this session, so the system
     * dialog is shown once per device; stopAllReaders clears the set.
     */
    internal val permissionRequestedKeys: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    /**
     * True between session start and stopAllReaders; bindScannerDevice does nothing while it is
     * false.
     */
    internal val sessionRunning = AtomicBoolean(false)

    /**
     * Read on each bind to decide whether HID POS interfaces may be bound; it is volatile so a
     * change made on one thread is seen by binds on another.
     */
    @Volatile
    internal var hidPosScannersEnabled = true

    /**
     * Read on each bind to decide whether serial interfaces may be bound; volatile for the same
     * reason as the HID flag.
     */
    @Volatile
    internal var serialScannersEnabled = true

    /**
     * Keys of devices that have been written to as printers. Once a key is added, that device is
     * never bound as a scanner, and nothing in this class removes keys.
     */
    private val attachedDeviceKeys: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    /**
     * Both receivers hold this activity and differ only by the integer they are given;
     * stopAllReaders unregisters them together.
     */
    internal val usbDeviceReceiver = UsbScanReceiver(this, 1)
    internal val dataWedgeScanReceiver = UsbScanReceiver(this, 0)

    // Helpers that use no activity state; PrinterCallHandler and UsbScanReceiver call them on the class.
    companion object {
    // Calls a static buildPayload(String, String, String, int) on gatewayClass by reflection,
    // using a null receiver. A missing method returns null rather than an error, while exceptions
    // from the call itself propagate. A list result is narrowed element by element to its low 8
    // bits, so 200 becomes -56 and non-numbers are dropped; any other result type gives null.
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    internal fun invokeLegacyBuildPayload(
        gatewayClass: Class<*>,
        text: String?,
        language: String?,
        codePage: String?,
        paperWidthMm: Int
    ): ByteArray? {
        val method = runCatching {
            gatewayClass.getMethod(
                "buildPayload",
                String::class.java,
                String::class.java,
                String::class.java,
                Integer.TYPE
            )
        }.getOrNull() ?: return null
        return when (val output = method.invoke(null, text, language, codePage, paperWidthMm)) {
            null -> null
            is ByteArray -> output
            is ArrayList<*> -> output.filterIsInstance<Number>().map { it.toInt().toByte() }.toByteArray()
            else -> null
        }
    }

    // Maps loose profile, model and manufacturer text to an Epson Printer model constant by
    // substring match. Branch order settles ties: a hint containing both m30 and t82 picks the m30
    // list. Example: model TM-m30II lowercases to tm-m30ii and matches m30, so the first of
    // TM_M30, TM_M30II and TM_T88 that exists as a field is returned.
    internal fun resolvePrinterModel(args: Map<*, *>): Int {
        val profileId = (args["profileId"] as? String)?.lowercase(Locale.US) ?: ""
        val model = (args["model"] as? String)?.lowercase(Locale.US) ?: ""
        val manufacturer = (args["manufacturer"] as? String)?.lowercase(Locale.US) ?: ""
        // Joining the three fields lets a match come from any of them; missing fields become empty
        // strings.
        val hint = "$profileId $model $manufacturer"
        val candidates = when {
            hint.contains("u220") -> listOf("TM_U220", "TM_T88")
            hint.contains("m30") -> listOf("TM_M30", "TM_M30II", "TM_T88")
            hint.contains("t20") -> listOf("TM_T20", "TM_T88")
            hint.contains("p20") -> listOf("TM_P20", "TM_T88")
            hint.contains("p80") -> listOf("TM_P80", "TM_T88")
            hint.contains("t70") -> listOf("TM_T70", "TM_T88")
            hint.contains("t82") -> listOf("TM_T82", "TM_T88")
            hint.contains("t83") -> listOf("TM_T83", "TM_T88")
            else -> listOf("TM_T88", "TM_M30")
        }
        // Candidates are tried in order, so an SDK that lacks the exact model constant still
        // resolves to a related one.
        for (name in candidates) {
            val value: Int? = try {
                Printer::class.java.getField(name).getInt(null)
            } catch (error: Throwable) {
                null
            }
            if (value != null) {
                return value
            }
        }
        // Fall back to the first TM_ series constant the SDK exposes
        val fallbackField = Printer::class.java.fields.firstOrNull {
            it.type == Int::class.javaPrimitiveType && it.name.startsWith("TM_")
        } ?: return 0
        // Reflection does not fix the order of Class.fields, so which TM_ constant wins here is
        // not fixed; 0 is returned when none can be read.
        return runCatching { fallbackField.getInt(null) }.getOrDefault(0)
    }

    // Finds the attached device that Dart refers to. A device matches either when a non-blank
    // deviceId equals its kernel device name or its deviceKey, or when both vendorId and productId
    // are given and equal its 0x%04X forms ignoring case, so 0x04d2 matches vendor id 1234. The
    // first match in deviceList wins, which matters when two identical devices are attached.
    internal fun findUsbDevice(call: MethodCall, usbManager: UsbManager): UsbDevice? {
        val deviceId = call.argument<String>("deviceId")
        val vendorId = call.argument<String>("vendorId")
        val productId = call.argument<String>("productId")

        return usbManager.deviceList.values.firstOrNull { device ->
            (deviceId.isNullOrBlank().not() && (device.deviceName == deviceId || deviceKey(device) == deviceId)) ||
                (!vendorId.isNullOrBlank() && !productId.isNullOrBlank() &&
                    device.vendorId.formatHex().equals(vendorId, ignoreCase = true) &&
                    device.productId.formatHex().equals(productId, ignoreCase = true))
        }
    }

    // Example: 1234 formats as 0x04D2; values over 0xFFFF print with more digits.
    private fun Int.formatHex(): String = String.format(Locale.US, "0x%04X", this)

    // Exposes the private extension to callers outside the companion.
    internal fun formatHex(value: Int): String = value.formatHex()

    // From API 33 the typed getter is used; earlier releases fall back to the deprecated untyped
    // one with an as? cast, which returns null for a missing or mistyped extra.
    internal fun usbDeviceFromIntent(intent: Intent): UsbDevice? {
        if (Build.VERSION.SDK_INT >= 33) {
            return intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
        }
        @Suppress("DEPRECATION")
        return intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as? UsbDevice
    }

    // Decides whether a USB device may be a scanner and how to read it. Interfaces are summarized
    // first. Then any interface of a blocked class skips the whole device, so a composite scanner
    // that also exposes storage is skipped. Otherwise a HID interface is tried before a serial
    // one, and the result is either a BindRequest naming the interface or a SkipRequest with a
    // reason string.
    internal fun classifyUsbDevice(device: UsbDevice, allowHidPos: Boolean, allowUsbSerial: Boolean): UsbDeviceInfo {
        val interfaces = (0 until device.interfaceCount).map { index ->
            val usbInterface = device.getInterface(index)
            // Bulk IN sets both flags, while interrupt IN sets only hasInputEndpoint; serial
            // binding later needs bulk, and HID binding accepts either.
            var hasInputEndpoint = false
            var hasBulkInput = false
            for (endpointIndex in 0 until usbInterface.endpointCount) {
                val endpoint = usbInterface.getEndpoint(endpointIndex)
                if (endpoint.direction == UsbConstants.USB_DIR_IN) {
                    if (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        hasInputEndpoint = true
                        hasBulkInput = true
                    } else if (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_INT) {
                        hasInputEndpoint = true
                    }
                }
            }
            UsbInterfaceInfo(
                index,
                usbInterface.interfaceClass,
                usbInterface.interfaceSubclass,
                usbInterface.interfaceProtocol,
                hasInputEndpoint,
                hasBulkInput
            )
        }
        val vendorId = device.vendorId
        // The first interface that yields a reason wins, so interface order decides which reason
        // is reported.
        val skipReason = interfaces.firstNotNullOfOrNull { info ->
            when {
                info.interfaceClass == 2 && UsbClassSets.cdcNetworkSubclasses.contains(info.subclass) -> "network_cdc"
                info.interfaceClass == 224 || (info.interfaceClass == 239 && info.subclass == 4) -> "network_rndis"
                info.interfaceClass == 7 -> "printer"
                info.interfaceClass == 8 -> "storage"
                info.interfaceClass == 1 -> "audio"
                info.interfaceClass == 14 -> "video"
                info.interfaceClass == 9 -> "hub"
                else -> null
            }
        }
        if (skipReason != null) {
            return SkipRequest(skipReason)
        }
        // Unknown vendors still bind as HID but with needsHidPosCheck set. bindScannerDevice uses
        // that flag to skip the permission request and to check the report descriptor.
        val knownScannerVendor = UsbClassSets.scannerVendorIds.contains(vendorId)
        if (allowHidPos) {
            for (info in interfaces) {
                // Only the first qualifying HID interface is used; a boot keyboard interface is
                // passed over in favour of a later one.
                if (info.interfaceClass == 3 && info.hasInputEndpoint) {
                    // Boot keyboards and mice are not barcode readers
                    val isKeyboard = info.subclass == 1 && info.protocol == 1
                    val isMouse = info.subclass == 1 && info.protocol == 2
                    if (!isKeyboard && !isMouse) {
                        return BindRequest(DeviceKind.HID_POS, info.index, !knownScannerVendor)
                    }
                }
            }
        }
        // Serial binding needs a CDC interface with subclass 2 or a known scanner vendor. Class 10
        // is preferred, then 255, then 2, and each needs a bulk IN endpoint.
        if (allowUsbSerial && (interfaces.any { it.interfaceClass == 2 && it.subclass == 2 } || knownScannerVendor)) {
            for (interfaceClass in listOf(10, 255, 2)) {
                val match = interfaces.firstOrNull { it.interfaceClass == interfaceClass && it.hasBulkInput }
                if (match != null) {
                    return BindRequest(DeviceKind.SERIAL, match.index, false)
                }
            }
        }
        // This reason tells a rejected HID device apart from one with no HID interface at all; it
        // also applies when HID POS is disabled.
        return SkipRequest(if (interfaces.any { it.interfaceClass == 3 }) "hid_not_scanner" else "not_a_scanner")
    }

    // Turns the raw bytes from one read into text. It keeps tab, line feed, carriage return and
    // printable ASCII, and drops everything else, zeros included. Example: length 5 over 00 31 32
    // 0D 80 gives 12 followed by a carriage return, which the reader loop then treats as the end
    // of a scan. Only the first length bytes are read, so length must not exceed bytes.size.
    internal fun decodeScanBytes(length: Int, bytes: ByteArray): String {
        // A zero or negative read, as bulkTransfer returns on timeout, gives an empty string.
        if (length <= 0) {
            return ""
        }
        val ascii = StringBuilder()
        for (index in 0 until length) {
            val value = bytes[index].toInt() and 0xff
            if (value != 0 && (value == 9 || value == 10 || value == 13 || value in 32 until 127)) {
                ascii.append(value.toChar())
            }
        }
        if (ascii.isNotEmpty()) {
            return ascii.toString()
        }
        if (length < 2) {
            return ""
        }
        // Retry as UTF-16LE: printable low byte followed by a zero high byte
        val utf16 = StringBuilder()
        var index = 0
        while (index + 1 < length) {
            val low = bytes[index].toInt() and 0xff
            if ((bytes[index + 1].toInt() and 0xff) == 0 &&
                (low == 9 || low == 10 || low == 13 || low in 32 until 127)
            ) {
                utf16.append(low.toChar())
            }
            index += 2
        }
        return utf16.toString()
    }

    // Example: vendor 1234, product 22136 and device id 1003 give 0x04D2:0x5678:1003; the device
    // id part keeps two devices of the same model apart.
    internal fun deviceKey(device: UsbDevice): String =
        "${device.vendorId.formatHex()}:${device.productId.formatHex()}:${device.deviceId}"

    // Passing false for initialize checks for the class without running its static initializers;
    // any failure, linkage errors included, means false.
    internal fun classExists(className: String): Boolean {
        return try {
            Class.forName(className, false, MainActivity::class.java.classLoader)
            true
        } catch (error: Throwable) {
            false
        }
    }

    // getMethod finds only public methods, inherited ones included, and the parameter types must
    // match exactly.
    internal fun hasMethod(targetClass: Class<*>, name: String, parameterTypes: Array<Class<*>>): Boolean {
        return try {
            targetClass.getMethod(name, *parameterTypes)
            true
        } catch (error: Throwable) {
            false
        }
    }

    // Map-based counterpart of invokeLegacyBuildPayload. It calls a static buildPayload(Map) with
    // every field as a map entry, null values kept, and narrows the result the same way. Returns
    // null when gatewayClass has no such method.
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    internal fun buildPayloadFromMap(
        gatewayClass: Class<*>,
        vendor: String?,
        text: String?,
        language: String?,
        codePage: String?,
        paperWidthMm: Int,
        model: String?,
        manufacturer: String?,
        profileId: String?
    ): ByteArray? {
        val method = runCatching { gatewayClass.getMethod("buildPayload", Map::class.java) }.getOrNull()
            ?: return null
        val output = method.invoke(
            null,
            mapOf(
                "vendor" to vendor,
                "text" to text,
                "language" to language,
                "codePage" to codePage,
                "paperWidthMm" to paperWidthMm,
                "model" to model,
                "manufacturer" to manufacturer,
                "profileId" to profileId,
            )
        )
        return when (output) {
            null -> null
            is ByteArray -> output
            is ArrayList<*> -> output.filterIsInstance<Number>().map { it.toInt().toByte() }.toByteArray()
            else -> null
        }
    }

    // Calls the first public method with this name and argument count whose parameters accept the
    // arguments. Null fits any reference type, and a boxed Int fits int or Integer. No widening is
    // done, so a Long never fits an int. Example: args ("x", 5000) match f(String, int) but not
    // f(String, long). Exceptions thrown by the target come out wrapped in
    // InvocationTargetException.
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    internal fun invokeCompatible(target: Any, name: String, vararg args: Any?) {
        // Class.methods has no specified order, so when two overloads both fit, which one runs is
        // not fixed.
        val method = target.javaClass.methods
            .filter { it.name == name && it.parameterTypes.size == args.size }
            .firstOrNull { candidate ->
                candidate.parameterTypes.indices.all { index ->
                    val parameterType = candidate.parameterTypes[index]
                    val argument = args[index]
                    when {
                        argument == null -> !parameterType.isPrimitive
                        parameterType.isInstance(argument) -> true
                        parameterType.isPrimitive -> when (parameterType) {
                            Int::class.javaPrimitiveType -> argument is Int
                            Long::class.javaPrimitiveType -> argument is Long
                            Boolean::class.javaPrimitiveType -> argument is Boolean
                            Float::class.javaPrimitiveType -> argument is Float
                            Double::class.javaPrimitiveType -> argument is Double
                            Short::class.javaPrimitiveType -> argument is Short
                            Byte::class.javaPrimitiveType -> argument is Byte
                            Char::class.javaPrimitiveType -> argument is Char
                            else -> false
                        }
                        else -> (parameterType == Int::class.javaObjectType && argument is Int) ||
                            (parameterType == Long::class.javaObjectType && argument is Long) ||
                            (parameterType == Boolean::class.javaObjectType && argument is Boolean) ||
                            (parameterType == Float::class.javaObjectType && argument is Float) ||
                            (parameterType == Double::class.javaObjectType && argument is Double) ||
                            (parameterType == Short::class.javaObjectType && argument is Short) ||
                            (parameterType == Byte::class.javaObjectType && argument is Byte) ||
                            (parameterType == Char::class.javaObjectType && argument is Char)
                    }
                }
            } ?: throw NoSuchMethodException("No compatible method $name(${args.size})")
        method.invoke(target, *args)
    }
    }

    /**
     * Reports whether the given address is among the bonded devices, comparing addresses ignoring
     * case. Any missing piece gives false instead of an error: no address argument, no adapter,
     * Bluetooth off, or, from Android 12, no BLUETOOTH_CONNECT grant.
     */
    internal fun isPairedBluetoothDevice(call: MethodCall): Boolean {
        val address = call.argument<String>("address") ?: return false
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        if (!adapter.isEnabled) {
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            PermissionChecker.checkPermission(this, Manifest.permission.BLUETOOTH_CONNECT) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        return adapter.bondedDevices.any { it.address.equals(address, ignoreCase = true) }
    }

    /**
     * getPackageInfo throws when the package is absent, so whether the lookup succeeds is the
     * answer; on API 33 the PackageInfoFlags overload replaces the deprecated int form.
     */
    internal fun isDataWedgeInstalled(): Boolean {
        return runCatching {
            if (Build.VERSION.SDK_INT >= 33) {
                packageManager.getPackageInfo(dataWedgePackage, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(dataWedgePackage, 0)
            }
        }.isSuccess
    }

    /**
     * Completes at once with true when nothing is needed or everything is already granted.
     * Otherwise it stores the result and the request code and shows the system dialog, and the
     * answer arrives in onRequestPermissionsResult. Only one request may wait at a time: a second
     * one gets PERMISSION_IN_PROGRESS, and the first stays pending.
     */
    internal fun requestRuntimePermissions(permissions: List<String>, requestCode: Int, result: MethodChannel.Result) {
        if (permissions.isEmpty() || hasAllPermissions(permissions)) {
            result.success(true)
            return
        }
        if (pendingPermissionCallback != null) {
            result.error(null, "PERMISSION_IN_PROGRESS", "Another permission request is already running.")
            return
        }
        pendingPermissionCallback = result
        pendingPermissionRequestCode = requestCode
        PermissionChecker.requestPermissions(this, permissions.toTypedArray(), requestCode)
    }

    /**
     * Writes one payload to a Bluetooth printer over an RFCOMM socket, then closes the socket.
     * Missing arguments, a missing adapter or a missing BLUETOOTH_CONNECT grant on Android 12 and
     * later throw before any connection is tried; connect and write failures surface as
     * IOException.
     */
    @Throws(IOException::class)
    internal fun sendBluetoothPayload(call: MethodCall) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionChecker.checkPermission(this, Manifest.permission.BLUETOOTH_CONNECT) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                throw SecurityException("BLUETOOTH_CONNECT permission is required")
            }
        }

        val address = call.argument<String>("address")
            ?: throw IllegalArgumentException("Bluetooth address is required")
        val bytes = call.argument<ByteArray>("bytes")
            ?: throw IllegalArgumentException("bytes payload is required")

        val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            ?: throw IllegalStateException("Bluetooth is not supported on this device")
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        val device = adapter.getRemoteDevice(address)
        // Discovery is cancelled first because an ongoing scan slows RFCOMM connects.
        adapter.cancelDiscovery()

        // use closes the socket even when connect or write throws, so no socket stays open between
        // calls.
        device.createRfcommSocketToServiceRecord(sppUuid).use { socket ->
            socket.connect()
            socket.outputStream.use { output ->
                output.write(bytes)
                output.flush()
            }
        }
    }

    /**
     * Sends a SET_CONFIG request to the DataWedge package as a broadcast. Nothing here learns
     * whether the configuration was applied.
     */
    internal fun sendDataWedgeConfig(profileConfig: Bundle) {
        val intent = Intent(dataWedgeApiAction).apply {
            `package` = dataWedgePackage
            putExtra(dataWedgeSetConfigAction, profileConfig)
        }
        sendBroadcast(intent)
    }

    /**
     * Writes a print payload to a USB device. The first write to a device marks it as a printer
     * and stops any scanner readers bound to it, which frees its interfaces and makes later binds
     * skip it. Then an OUT endpoint is found and claimed, the data goes out in chunks, and the
     * interface and connection are released on every path.
     */
    internal fun writeUsbPayload(call: MethodCall) {
        val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
        val device = findUsbDevice(call, usbManager) ?: throw IllegalStateException("USB device not found")
        val deviceKey = deviceKey(device)
        // add returns true only the first time, so readers are swept once per device.
        if (attachedDeviceKeys.add(deviceKey)) {
            val prefix = "$deviceKey|"
            // Each readerKey begins with the device key and a bar, so this prefix picks every
            // reader on this device and no other.
            activeReaders.values.filter { it.readerKey.startsWith(prefix) }.forEach { reader ->
                activeReaders.remove(reader.readerKey)
                releaseReader(reader, "printer_device", true)
            }
        }
        // Permission is checked after the sweep, so readers stop even when the write itself is
        // refused.
        if (!usbManager.hasPermission(device)) {
            throw SecurityException("No permission for USB device ${device.deviceName}")
        }

        val bytes = call.argument<ByteArray>("bytes") ?: throw IllegalArgumentException("bytes payload is required")
        val connection = usbManager.openDevice(device) ?: throw IllegalStateException("Unable to open USB device")
        // The first OUT endpoint of bulk or interrupt type, in interface and then endpoint order,
        // is used. Any failure to find or claim it closes the connection before the error is
        // rethrown.
        val endpointPair = try {
            var selected: Pair<UsbInterface, UsbEndpoint>? = null
            for (ifaceIndex in 0 until device.interfaceCount) {
                val usbInterface = device.getInterface(ifaceIndex)
                for (endpointIndex in 0 until usbInterface.endpointCount) {
                    val endpoint = usbInterface.getEndpoint(endpointIndex)
                    if (
                        endpoint.direction == UsbConstants.USB_DIR_OUT &&
                        (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK || endpoint.type == UsbConstants.USB_ENDPOINT_XFER_INT)
                    ) {
                        selected = usbInterface to endpoint
                        break
                    }
                }
                if (selected != null) {
                    break
                }
            }
            // claimInterface with force true detaches a kernel driver that holds the interface.
            selected?.also { (usbInterface, _) ->
                if (!connection.claimInterface(usbInterface, true)) {
                    throw IllegalStateException("Unable to claim USB interface")
                }
            } ?: throw IllegalStateException("No writable USB endpoint found")
        } catch (error: Throwable) {
            connection.close()
            throw error
        }

        val (usbInterface, endpoint) = endpointPair
        try {
            try {
                // Example: 40000 bytes go out as 16384, 16384 and 7232. Each transfer waits up to
                // 5000 ms. A negative return fails at once, three zero-byte returns in a row count
                // as a stall, and any progress resets that count.
                val chunkSize = 16 * 1024
                var offset = 0
                var zeroWrites = 0
                while (offset < bytes.size) {
                    val write = connection.bulkTransfer(endpoint, bytes, offset, minOf(chunkSize, bytes.size - offset), 5000)
                    when {
                        write < 0 -> throw IllegalStateException("USB write failed at byte $offset of ${bytes.size}")
                        write == 0 -> {
                            zeroWrites += 1
                            if (zeroWrites >= 3) {
                                throw IllegalStateException("USB write stalled at byte $offset of ${bytes.size}")
                            }
                        }
                        else -> {
                            offset += write
                            zeroWrites = 0
                        }
                    }
                }
            } finally {
                // The inner finally releases the interface and the outer finally closes the
                // connection, so a throw mid-write still frees both.
                connection.releaseInterface(usbInterface)
            }
        } finally {
            connection.close()
        }
    }

    /**
     * Ends the scanner session. From here on bindScannerDevice refuses work, the permission
     * bookkeeping resets so a later session can ask again, the receivers are unregistered, and
     * every reader is released without its own status event. Dart gets a single session_stopped
     * event instead.
     */
    internal fun stopAllReaders() {
        sessionRunning.set(false)
        permissionRequestedKeys.clear()
        if (receiversRegistered) {
            // runCatching absorbs the error that unregisterReceiver throws for a receiver that is
            // not registered.
            runCatching { unregisterReceiver(usbDeviceReceiver) }
            runCatching { unregisterReceiver(dataWedgeScanReceiver) }
            receiversRegistered = false
        }
        // The copy is taken before clearing, so every reader in the map at that moment gets
        // released.
        val readers = activeReaders.values.toList()
        activeReaders.clear()
        readers.forEach { releaseReader(it, "session_stopped", false) }
        sendEvent(mapOf("type" to "status", "source" to "scanner_bridge", "status" to "session_stopped"))
    }

    /**
     * Stops one reader and frees its USB resources. running flips to false exactly once, so when
     * several callers race, only the first one sends the status event, releases the interfaces and
     * closes the connection. The reader thread sees running false and leaves its loop, at the
     * latest when its current 500 ms transfer ends.
     */
    internal fun releaseReader(reader: ScannerUsbReader, reason: String, emitStatus: Boolean) {
        val readerKey = reader.readerKey
        val connection = reader.connection
        // deviceId is the device key, which is the part of readerKey before the first bar.
        val deviceId = readerKey.substringBefore('|')
        val stopReason = reader.stopReason
        // Record the first stop reason only
        while (!stopReason.compareAndSet(null, reason) && stopReason.get() == null) {
        }
        // getAndSet makes the check and the flip a single step, which is what lets only one caller
        // pass.
        val wasRunning = reader.running.getAndSet(false)
        // The two-argument remove drops the entry only if it still maps to this reader, so a newer
        // reader under the same key stays.
        activeReaders.remove(readerKey, reader)
        if (!wasRunning) {
            return
        }
        if (emitStatus) {
            sendEvent(
                mapOf(
                    "type" to "status",
                    "source" to reader.source,
                    "status" to "reader_stopping",
                    "readerKey" to readerKey,
                    "deviceId" to deviceId,
                    "reason" to reason,
                )
            )
        }
        // Only serial readers that claimed a separate CDC interface have a control interface. Each
        // release is wrapped so that a failure does not prevent the close.
        reader.controlInterface?.let { controlInterface ->
            runCatching { connection.releaseInterface(controlInterface) }
        }
        runCatching { connection.releaseInterface(reader.usbInterface) }
        runCatching { connection.close() }
    }

    /**
     * Tries to start a reader for one USB device and returns true only when a reader thread was
     * started. It returns false for any of these: no session, the device is used as a printer, the
     * device is not a scanner, no input endpoint, a reader is already bound, permission is
     * missing, or the open, descriptor check or claim fails. Several of these refusals also emit a
     * status event, and reason is passed through to the reader_bound event.
     */
    internal fun bindScannerDevice(device: UsbDevice, reason: String): Boolean {
        if (!sessionRunning.get()) {
            return false
        }
        val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
        val deviceId = deviceKey(device)
        // Devices that have received a print payload are never read as scanners.
        if (attachedDeviceKeys.contains(deviceId)) {
            return false
        }
        val classification = classifyUsbDevice(device, hidPosScannersEnabled, serialScannersEnabled)
        if (classification !is BindRequest) {
            val skipReason = (classification as SkipRequest).reason
            Log.i(
                printerLogTag,
                "Scanner bridge skipped USB ${device.vendorId.formatHex()}:${device.productId.formatHex()} ($skipReason)"
            )
            sendEvent(
                mapOf(
                    "type" to "status",
                    "source" to "scanner_bridge",
                    "status" to "device_skipped",
                    "skipReason" to skipReason,
                    "deviceId" to deviceId,
                )
            )
            return false
        }

        val usbInterface = device.getInterface(classification.ifaceIndex)
        val serialReader = classification.kind == DeviceKind.SERIAL
        var found: UsbEndpoint? = null
        for (index in 0 until usbInterface.endpointCount) {
            val candidate = usbInterface.getEndpoint(index)
            val isInput = candidate.direction == UsbConstants.USB_DIR_IN
            // Serial readers need bulk IN; HID readers accept interrupt or bulk IN, taking the
            // first match in endpoint order.
            val typeMatches = if (serialReader) {
                candidate.type == UsbConstants.USB_ENDPOINT_XFER_BULK
            } else {
                candidate.type == UsbConstants.USB_ENDPOINT_XFER_INT || candidate.type == UsbConstants.USB_ENDPOINT_XFER_BULK
            }
            if (isInput && typeMatches) {
                found = candidate
                break
            }
        }
        val endpoint = found ?: return false

        val source = if (classification.kind == DeviceKind.HID_POS) "android_usb_hid_pos" else "android_usb_serial"
        // Example: 0x04D2:0x5678:1003|android_usb_hid_pos|if0|ep129. The interface id and endpoint
        // address keep two readers on one device distinct, and writeUsbPayload sweeps on the
        // prefix before the first bar.
        val readerKey = "$deviceId|$source|if${usbInterface.id}|ep${endpoint.address}"
        if (activeReaders.containsKey(readerKey)) {
            return false
        }

        if (!usbManager.hasPermission(device)) {
            // HID devices from unknown vendors that are not yet verified are never asked for
            // permission; they bind only if permission already exists.
            if (classification.needsHidPosCheck) {
                return false
            }
            val permissionKey = deviceKey(device)
            // add fails when this device was already asked this session, so the dialog appears at
            // most once per device until stopAllReaders clears the set.
            if (!permissionRequestedKeys.add(permissionKey)) {
                return false
            }
            sendEvent(
                mapOf(
                    "type" to "status",
                    "source" to source,
                    "status" to "permission_requested",
                    "readerKey" to readerKey,
                    "deviceId" to permissionKey,
                )
            )
            val intent = Intent(scannerUsbPermissionAction).setPackage(packageName)
            // Request code 0 with FLAG_UPDATE_CURRENT makes every device reuse one PendingIntent.
            // A mutability flag is required from API 31; it must be mutable, since the system adds
            // the device and the answer to the intent as extras.
            val pendingIntent = PendingIntent.getBroadcast(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            // A failed request clears the key so a later bind can ask again, and Dart is told why.
            // On success the answer arrives later as a broadcast with the permission action; this
            // call returns false either way.
            runCatching { usbManager.requestPermission(device, pendingIntent) }.exceptionOrNull()?.let { error ->
                permissionRequestedKeys.remove(permissionKey)
                sendEvent(
                    mapOf(
                        "type" to "status",
                        "source" to source,
                        "status" to "permission_request_failed",
                        "readerKey" to readerKey,
                        "deviceId" to permissionKey,
                        "error" to (error.message ?: error.javaClass.simpleName),
                    )
                )
            }
            return false
        }

        // openDevice returns null when the device cannot be opened, for example because it was
        // detached.
        val connection = usbManager.openDevice(device)
        if (connection == null) {
            sendEvent(
                mapOf(
                    "type" to "status",
                    "source" to source,
                    "status" to "open_failed",
                    "readerKey" to readerKey,
                    "deviceId" to deviceId,
                )
            )
            return false
        }

        if (classification.needsHidPosCheck) {
            // Read the HID report descriptor and look for the barcode scanner usage page (0x8C)
            val descriptor = ByteArray(1024)
            // A return that is not positive leaves barcodeUsagePage false, so the device is then
            // skipped.
            val descriptorLength = connection.controlTransfer(129, 6, 8704, usbInterface.id, descriptor, 1024, 1000)
            var barcodeUsagePage = false
            if (descriptorLength > 0) {
                val limit = minOf(descriptorLength, 1024)
                var offset = 0
                // Walks the HID items: the low two bits of each short-item prefix give 0, 1, 2 or
                // 4 data bytes. Example: prefix 05 followed by 8C has tag bits 04 and one data
                // byte, which gives usage page 140 and a match; the two-byte form 06 8C 00 gives
                // the same 140, read little-endian.
                while (offset < limit) {
                    val prefix = descriptor[offset].toInt()
                    if ((prefix and 0xff) == 254) {
                        // Long item: the next byte holds the data size
                        if (offset + 1 >= limit) {
                            break
                        }
                        offset += (descriptor[offset + 1].toInt() and 0xff) + 3
                    } else {
                        val dataSize = when (prefix and 3) {
                            0 -> 0
                            1 -> 1
                            2 -> 2
                            else -> 4
                        }
                        // An item whose data would run past limit is stepped over rather than
                        // read.
                        if ((prefix and 0xfc) == 4 && dataSize > 0 && offset + dataSize < limit) {
                            var usagePage = 0
                            for (byteIndex in 0 until dataSize) {
                                usagePage = usagePage or
                                    ((descriptor[offset + 1 + byteIndex].toInt() and 0xff) shl (byteIndex * 8))
                            }
                            if (usagePage == 140) {
                                barcodeUsagePage = true
                                break
                            }
                        }
                        offset += dataSize + 1
                    }
                }
            }
            // The connection is closed without claiming, and the skip is reported in the same form
            // as the skips from classifyUsbDevice.
            if (!barcodeUsagePage) {
                connection.close()
                sendEvent(
                    mapOf(
                        "type" to "status",
                        "source" to "scanner_bridge",
                        "status" to "device_skipped",
                        "skipReason" to "hid_not_barcode_usage_page",
                        "deviceId" to deviceId,
                    )
                )
                return false
            }
        }

        // With force true a kernel driver already bound to the interface (HID, CDC) is detached.
        // A device whose claim still fails is reported as claim_failed.
        if (!connection.claimInterface(usbInterface, true)) {
            connection.close()
            sendEvent(
                mapOf(
                    "type" to "status",
                    "source" to source,
                    "status" to "claim_failed",
                    "readerKey" to readerKey,
                    "deviceId" to deviceId,
                )
            )
            return false
        }

        // Serial readers also try to claim another CDC interface, without force, to send the line
        // settings to; if none can be claimed, the data interface number is used instead.
        var controlInterface: UsbInterface? = null
        if (source == "android_usb_serial") {
            for (index in 0 until device.interfaceCount) {
                val candidate = device.getInterface(index)
                if (candidate.id != usbInterface.id && candidate.interfaceClass == 2 &&
                    connection.claimInterface(candidate, false)
                ) {
                    controlInterface = candidate
                    break
                }
            }
            val controlIndex = controlInterface?.id ?: usbInterface.id
            // CDC line coding: 9600 baud, 1 stop bit, no parity, 8 data bits
            val lineCoding = byteArrayOf(-128, 37, 0, 0, 0, 0, 8)
            // SET_CONTROL_LINE_STATE (DTR + RTS), then SET_LINE_CODING
            runCatching { connection.controlTransfer(33, 34, 3, controlIndex, null, 0, 600) }
            runCatching { connection.controlTransfer(33, 32, 0, controlIndex, lineCoding, 7, 600) }
        }

        // The reader is registered before its thread starts, so releaseReader can find and stop it
        // from the first read on.
        val reader = ScannerUsbReader(readerKey, source, connection, usbInterface, endpoint, controlInterface)
        activeReaders[readerKey] = reader
        executor.execute {
            // The buffer is at least 64 bytes, even for endpoints that report a smaller packet
            // size.
            val buffer = ByteArray(maxOf(endpoint.maxPacketSize, 64))
            val pending = StringBuilder()
            while (reader.running.get()) {
                // bulkTransfer serves interrupt endpoints too. Each wait lasts at most 500 ms, so
                // the loop rechecks running twice a second.
                val read = connection.bulkTransfer(endpoint, buffer, buffer.size, 500)
                // A timeout or error flushes whatever was collected, so a scanner that sends no
                // terminator still delivers its code after half a second of silence.
                if (read <= 0) {
                    flushScanBuffer(pending, source, deviceId, readerKey)
                    continue
                }
                // A carriage return or line feed ends a code; other characters accumulate across
                // reads.
                for (character in decodeScanBytes(read, buffer)) {
                    if (character == '\r' || character == '\n') {
                        flushScanBuffer(pending, source, deviceId, readerKey)
                    } else {
                        pending.append(character)
                    }
                }
            }
        }
        sendEvent(
            mapOf(
                "type" to "status",
                "source" to source,
                "status" to "reader_bound",
                "readerKey" to readerKey,
                "deviceId" to deviceId,
                "reason" to reason,
            )
        )
        return true
    }

    /**
     * Binds every channel to a handler on this activity. The six printer and scanner channels
     * share PrinterCallHandler, each with its own integer. The events channel keeps at most one
     * sink: a new listener replaces the old one, and cancel clears it.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, printerDiscoveryChannel).setMethodCallHandler(PrinterCallHandler(this, 0))
        MethodChannel(messenger, printerTransportChannel).setMethodCallHandler(PrinterCallHandler(this, 1))
        MethodChannel(messenger, printerVendorChannel).setMethodCallHandler(PrinterCallHandler(this, 2))
        MethodChannel(messenger, printerPermissionsChannel).setMethodCallHandler(PrinterCallHandler(this, 3))
        MethodChannel(messenger, scannerBridgeChannel).setMethodCallHandler(PrinterCallHandler(this, 4))
        MethodChannel(messenger, updatesChannel).setMethodCallHandler(PrinterCallHandler(this, 5))
        MethodChannel(messenger, softPosChannel).setMethodCallHandler(FawrySoftPosHandler(this))
        EventChannel(messenger, scannerEventsChannel).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                eventSink = events
            }

            override fun onCancel() {
                eventSink = null
            }
        })
    }

    /**
     * Readers are stopped first so their loops see running false; shutdownNow then interrupts the
     * pool's threads.
     */
    override fun onDestroy() {
        stopAllReaders()
        executor.shutdownNow()
        super.onDestroy()
    }

    /**
     * Completes the stored Dart result only when the code matches the pending request; results for
     * other codes leave it waiting. An empty grant array, which Android gives when the request is
     * interrupted, counts as denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val expectedCode = pendingPermissionRequestCode
        val callback = pendingPermissionCallback
        if (expectedCode != null && callback != null && requestCode == expectedCode) {
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            pendingPermissionCallback = null
            pendingPermissionRequestCode = null
            callback.success(granted)
        }
    }

    /**
     * Builds the SET_CONFIG bundle for the fixed profile with CONFIG_MODE UPDATE. The app list
     * matches every activity of this package, and RESET_CONFIG false leaves the plugin's other
     * settings as they are. Each call sets one plugin with its PARAM_LIST.
     */
    internal fun buildDataWedgeProfileBundle(pluginName: String, paramList: Bundle): Bundle {
        val appConfig = Bundle().apply {
            putString("PACKAGE_NAME", packageName)
            putStringArray("ACTIVITY_LIST", arrayOf("*"))
        }
        val profileConfig = Bundle().apply {
            putString("PROFILE_NAME", scannerProfileName)
            putString("PROFILE_ENABLED", "true")
            putString("CONFIG_MODE", "UPDATE")
            putParcelableArrayList("APP_LIST", arrayListOf(appConfig))
        }
        val pluginConfig = Bundle().apply {
            putString("PLUGIN_NAME", pluginName)
            putString("RESET_CONFIG", "false")
            putBundle("PARAM_LIST", paramList)
        }
        profileConfig.putBundle("PLUGIN_CONFIG", pluginConfig)
        return profileConfig
    }

    /**
     * Trims and empties the buffer, then drops anything shorter than 3 characters, so stray input
     * such as 1 or 12 never reaches Dart while ABC does.
     */
    private fun flushScanBuffer(buffer: StringBuilder, source: String, deviceId: String, readerKey: String) {
        val payload = buffer.toString().trim()
        buffer.setLength(0)
        if (payload.length < 3) return
        sendEvent(mapOf("type" to "scan", "source" to source, "payload" to payload, "deviceId" to deviceId, "readerKey" to readerKey))
    }

    /**
     * Called from reader threads as well as other callers. Posting to the UI thread is needed
     * because an EventSink must be used on the main thread, and with no listener the event is
     * lost.
     */
    internal fun sendEvent(payload: Map<String, Any?>) {
        runOnUiThread {
            eventSink?.success(payload)
        }
    }

    /**
     * Returns true for an empty list, since all holds over nothing.
     */
    internal fun hasAllPermissions(permissions: List<String>): Boolean {
        return permissions.all {
            PermissionChecker.checkPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
