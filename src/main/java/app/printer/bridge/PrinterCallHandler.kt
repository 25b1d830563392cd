/*
 * Answers Flutter method-channel calls for printers, barcode scanners and app updates, and the
 * constructor's kind value picks which group of method names this instance serves. The groups
 * cover listing USB and paired Bluetooth printers, sending raw bytes, checking and requesting
 * runtime permissions, starting and stopping a scanner session, printing text through the Epson or
 * Star SDKs, building a raw print payload and handing a downloaded APK to the installer. Device
 * I/O, permission prompts, receivers and scanner readers are reached through the shared
 * MainActivity, and its state fields are read and changed directly from here. Each call answers
 * through its own result, apart from the two permission requests, which pass result on to the
 * activity.
 */
package app.printer.bridge

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.printer.star.StarPrinterConnection
import app.printer.star.StarXpandRenderer
import com.epson.epos2.printer.Printer
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarConnectionSettings
import com.starmicronics.stario10.starxpandcommand.printer.CutType
import com.zenvezo.pos_v2.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.io.File
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.nio.charset.UnsupportedCharsetException
import java.util.Locale
import kotlinx.coroutines.runBlocking

/**
 * Holds no state of its own. Both fields are set at construction, and kind fixes the method set
 * for the life of the instance.
 */
class PrinterCallHandler(
    val activity: MainActivity,
    val kind: Int,
) : MethodCallHandler {
    /**
     * Dispatches on kind first and then on the method name, so a name that belongs to another
     * group gets notImplemented. Any kind other than 0 to 4 only accepts installApk.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> {
                when (call.method) {
                    "scanUsbPrinters" -> {
                        // Lists every USB device attached at call time, whether or not it is a
                        // printer, so the caller has to filter the list.
                        val usbManager =
                            activity.getSystemService(Context.USB_SERVICE) as UsbManager

                        // Builds one map per device. The name falls back to the device path when
                        // the product name is null, while "model" and "manufacturer" may still be
                        // null.
                        val printers = usbManager.deviceList.values.map { device ->
                            mapOf(
                                "id" to MainActivity.deviceKey(device),
                                "name" to (device.productName ?: device.deviceName),
                                "vendorId" to MainActivity.formatHex(device.vendorId),
                                "productId" to MainActivity.formatHex(device.productId),
                                "devicePath" to device.deviceName,
                                "model" to device.productName,
                                "manufacturer" to device.manufacturerName,
                            )
                        }

                        result.success(printers)
                    }

                    "scanBluetoothPrinters" -> {
                        // The default adapter is null on devices without Bluetooth. That case, a
                        // disabled adapter and a missing permission all lead to the same empty
                        // reply.
                        val adapter = BluetoothAdapter.getDefaultAdapter()
                        // From Android 12 (API 31), reading bonded devices needs
                        // BLUETOOTH_CONNECT. Older versions need no runtime grant here, so the
                        // check is skipped.
                        val canScan = adapter != null && adapter.isEnabled &&
                            (
                                Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                                    activity.checkSelfPermission(
                                        Manifest.permission.BLUETOOTH_CONNECT
                                    ) == PackageManager.PERMISSION_GRANTED
                                )

                        // Replies with an empty list instead of an error, so the caller cannot
                        // tell "no permission" from "nothing paired".
                        if (!canScan) {
                            result.success(emptyList<Map<String, Any?>>())
                        } else {
                            // Only devices already paired are listed, and no discovery scan runs
                            // here.
                            val printers = adapter.bondedDevices.map { device ->
                                val deviceAddress = device.address ?: ""
                                // The name is used for both the display label and the model. Only
                                // the label gets a default text when the name is null.
                                mapOf(
                                    "id" to deviceAddress,
                                    "name" to (device.name ?: "Bluetooth Printer"),
                                    "address" to device.address,
                                    "model" to device.name,
                                    "manufacturer" to device.name?.lowercase(Locale.US)?.let { name ->
                                        when {
                                            name.contains("epson") -> "Epson"
                                            name.contains("star") -> "Star Micronics"
                                            else -> null
                                        }
                                    },
                                )
                            }

                            result.success(printers)
                        }
                    }

                    else -> result.notImplemented()
                }
            }

            1 -> {
                // The try wraps every transport method, so failures inside the activity helpers
                // become channel errors and do not escape onMethodCall.
                try {
                    when (call.method) {
                        "sendBluetoothBytes" -> {
                            // result.success runs only after the send returns, so a thrown failure
                            // is reported once, by the catch blocks below.
                            activity.sendBluetoothPayload(call)
                            result.success(null)
                        }

                        "sendUsbBytes" -> {
                            activity.writeUsbPayload(call)
                            result.success(null)
                        }

                        "isUsbPrinterConnected" -> {
                            val usbManager =
                                activity.getSystemService(Context.USB_SERVICE) as UsbManager
                            // Reports true when findUsbDevice resolves the call's arguments to an
                            // attached device. No connection is opened here.
                            val device = MainActivity.findUsbDevice(call, usbManager)
                            result.success(device != null)
                        }

                        "isBluetoothPrinterConnected" -> {
                            result.success(activity.isPairedBluetoothDevice(call))
                        }

                        else -> result.notImplemented()
                    }
                } catch (ex: SecurityException) {
                    // This catch has to stay ahead of the general Exception catch, because
                    // SecurityException is a subclass and would otherwise be reported as
                    // TRANSPORT_ERROR. The label goes in the message slot and the exception text
                    // goes in the details.
                    result.error(null, "PERMISSION_REQUIRED", ex.message)
                } catch (ex: Exception) {
                    result.error(null, "TRANSPORT_ERROR", ex.message)
                }
            }

            // Printing, SDK status and payload building live in handlePrinterCall. Unlike kind 1,
            // no catch is wrapped around that call.
            2 -> {
                handlePrinterCall(call, result)
            }

            3 -> {
                when (call.method) {
                    "checkDiscoveryPermissions" -> {
                        // From API 31, finding devices needs both BLUETOOTH_SCAN and
                        // BLUETOOTH_CONNECT. Older versions gate Bluetooth discovery behind fine
                        // location, so that single permission is checked there instead.
                        val granted = activity.hasAllPermissions(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                listOf(
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                )
                            } else {
                                listOf(Manifest.permission.ACCESS_FINE_LOCATION)
                            }
                        )
                        result.success(granted)
                    }

                    "requestDiscoveryPermissions" -> {
                        // Builds the same list that checkDiscoveryPermissions tests, so a grant
                        // here makes that check pass.
                        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            listOf(
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT,
                            )
                        } else {
                            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
                        }
                        // result is handed on, so the reply is sent from the permission flow and
                        // not here. Discovery and transport requests pass different request codes.
                        activity.requestRuntimePermissions(permissions, activity.discoveryPermissionRequestCode, result)
                    }

                    "checkBluetoothTransportPermissions" -> {
                        // Versions before API 31 have no runtime Bluetooth connect permission, so
                        // an empty list is passed there.
                        val granted = activity.hasAllPermissions(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                listOf(Manifest.permission.BLUETOOTH_CONNECT)
                            } else {
                                emptyList()
                            }
                        )
                        result.success(granted)
                    }

                    "requestBluetoothTransportPermissions" -> {
                        // The list matches checkBluetoothTransportPermissions. It is empty before
                        // API 31, and the request is still handed to the activity in that case.
                        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            listOf(Manifest.permission.BLUETOOTH_CONNECT)
                        } else {
                            emptyList()
                        }
                        activity.requestRuntimePermissions(permissions, activity.transportPermissionRequestCode, result)
                    }

                    else -> result.notImplemented()
                }
            }

            4 -> {
                when (call.method) {
                    "getCapabilities" -> {
                        // Looks at the devices attached at call time, so the answer can change as
                        // devices are plugged in or removed.
                        val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                        val devices = usbManager.deviceList.values
                        // A device counts for HID POS only when it classifies as a BindRequest
                        // with HID POS allowed and needs no further HID POS check. A request that
                        // still needs that check does not count.
                        val hidPosAvailable = devices.any { device ->
                            val bindRequest = MainActivity.classifyUsbDevice(
                                device,
                                allowHidPos = true,
                                allowUsbSerial = false,
                            )
                            bindRequest is BindRequest && !bindRequest.needsHidPosCheck
                        }
                        // With only USB serial allowed, any device that classifies as a
                        // BindRequest counts.
                        val usbSerialAvailable = devices.any { device ->
                            MainActivity.classifyUsbDevice(
                                device,
                                allowHidPos = false,
                                allowUsbSerial = true,
                            ) is BindRequest
                        }

                        // Most keys are fixed values. Only hidPos, usbSerial and dataWedge depend
                        // on the device's current state.
                        result.success(
                            mapOf(
                                "status" to "ready",
                                "bridgeAvailable" to true,
                                "eventStreamAvailable" to true,
                                "platform" to "android",
                                "mfi" to false,
                                "hidPos" to hidPosAvailable,
                                "usbSerial" to usbSerialAvailable,
                                "bluetoothSerial" to true,
                                "dataWedge" to activity.isDataWedgeInstalled(),
                            )
                        )
                    }

                    "startScannerSession" -> {
                        // A missing or null argument enables that reader type, so an empty
                        // argument map turns both on.
                        activity.hidPosScannersEnabled = call.argument<Boolean>("hidPos") ?: true
                        activity.serialScannersEnabled = call.argument<Boolean>("usbSerial") ?: true
                        val intentAction = activity.dataWedgeScanAction

                        // Any readers from an earlier session are stopped before the running flag
                        // is set and devices are bound again below.
                        activity.stopAllReaders()
                        activity.sessionRunning.set(true)

                        // The guard keeps repeated session starts from registering the same
                        // receivers twice. The flag is set only after both registrations have
                        // returned.
                        if (!activity.receiversRegistered) {
                            val filter = IntentFilter().apply {
                                addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                                addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                                addAction(activity.scannerUsbPermissionAction)
                            }
                            // The USB receiver is not exported, since it only needs system attach
                            // and detach broadcasts and the app's own permission action.
                            ContextCompat.registerReceiver(
                                activity,
                                activity.usbDeviceReceiver,
                                filter,
                                ContextCompat.RECEIVER_NOT_EXPORTED
                            )

                            val scanFilter = IntentFilter().apply {
                                addAction(intentAction)
                                addAction(activity.dataWedgeResultAction)
                            }
                            // Scan results arrive as broadcasts from another app, so this receiver
                            // is registered as exported. The API level 33 (TIRAMISU) branch passes
                            // that flag explicitly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                activity.registerReceiver(
                                    activity.dataWedgeScanReceiver,
                                    scanFilter,
                                    Context.RECEIVER_EXPORTED
                                )
                            } else {
                                activity.registerReceiver(activity.dataWedgeScanReceiver, scanFilter)
                            }

                            activity.receiversRegistered = true
                        }

                        // The profile is created first and then configured by three plugin
                        // bundles, all inside one runCatching. A failure at any step stops the
                        // remaining steps, sends a failure status event, and still lets the
                        // session start.
                        val profileName = activity.scannerProfileName
                        if (activity.isDataWedgeInstalled()) {
                            runCatching {
                                val createProfileIntent = Intent(activity.dataWedgeApiAction).apply {
                                    setPackage(activity.dataWedgePackage)
                                    putExtra(activity.dataWedgeCreateProfileAction, profileName)
                                }
                                activity.sendBroadcast(createProfileIntent)

                                // Lets the scanner selection pick the input device automatically.
                                activity.sendDataWedgeConfig(
                                    activity.buildDataWedgeProfileBundle(
                                        "BARCODE",
                                        Bundle().apply {
                                            putString("scanner_selection", "auto")
                                        },
                                    )
                                )

                                // Turns off keystroke output, so scans are not also typed into the
                                // focused view as key events.
                                activity.sendDataWedgeConfig(
                                    activity.buildDataWedgeProfileBundle(
                                        "KEYSTROKE",
                                        Bundle().apply {
                                            putString("keystroke_output_enabled", "false")
                                        },
                                    )
                                )

                                // Sends scans as intents with the same action the scan receiver
                                // registered above, which is how scans reach that receiver.
                                activity.sendDataWedgeConfig(
                                    activity.buildDataWedgeProfileBundle(
                                        "INTENT",
                                        Bundle().apply {
                                            putString("intent_output_enabled", "true")
                                            putString("intent_action", intentAction)
                                            putString(
                                                "intent_category",
                                                "android.intent.category.DEFAULT"
                                            )
                                            putString("intent_delivery", "2")
                                        },
                                    )
                                )

                                // Sent only when every broadcast above has been dispatched without
                                // throwing. It does not confirm that the profile was applied.
                                activity.sendEvent(
                                    mapOf(
                                        "type" to "status",
                                        "source" to "android_datawedge_hid_pos",
                                        "status" to "datawedge_configured",
                                        "profile" to profileName,
                                    )
                                )
                            }.onFailure { error ->
                                Log.w(activity.dataWedgeLogTag, "Failed to configure DataWedge profile", error)
                                activity.sendEvent(
                                    mapOf(
                                        "type" to "status",
                                        "source" to "android_datawedge_hid_pos",
                                        "status" to "datawedge_config_failed",
                                        "profile" to profileName,
                                        "error" to (error.message ?: error.javaClass.simpleName),
                                    )
                                )
                            }
                        }

                        // Tries to bind every attached USB device. The count keeps only those for
                        // which bindScannerDevice returns true.
                        val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
                        val started = usbManager.deviceList.values.count { device ->
                            activity.bindScannerDevice(device, "session_start")
                        }

                        activity.sendEvent(
                            mapOf(
                                "type" to "status",
                                "source" to "scanner_bridge",
                                "status" to "session_started",
                                "activeReaders" to started,
                                "dataWedge" to activity.isDataWedgeInstalled(),
                            )
                        )

                        // Replies true even when no reader was bound or the profile setup failed.
                        // Those outcomes are reported only through the events.
                        result.success(true)
                    }

                    "stopScannerSession" -> {
                        // Receivers and the running flag are not touched here. They are left as
                        // this call finds them.
                        activity.stopAllReaders()
                        result.success(true)
                    }

                    else -> result.notImplemented()
                }
            }

            else -> {
                // Reached for any kind outside 0 to 4.
                if (call.method != "installApk") {
                    result.notImplemented()
                } else {
                    val path = call.argument<String>("path")
                    if (path == null) {
                        result.error(null, "NO_PATH", "path argument is required")
                    } else {
                        try {
                            // The authority is the package name plus ".updates", and it has to
                            // match a FileProvider declared for the app. A path outside that
                            // provider's configured roots makes getUriForFile throw, which the
                            // catch reports as INSTALL_FAILED.
                            val uri = FileProvider.getUriForFile(
                                activity,
                                "${activity.packageName}.updates",
                                File(path),
                            )
                            // The read-grant flag lets the package installer open the content URI.
                            // Without it the installer could not read the file.
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                setDataAndType(uri, "application/vnd.android.package-archive")
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                            }
                            // Success only means the install screen was launched. The result of
                            // the install itself is not reported back.
                            activity.startActivity(intent)
                            result.success(null)
                        } catch (error: Exception) {
                            Log.w(activity.printerLogTag, "APK install handoff failed", error)
                            result.error(null, "INSTALL_FAILED", error.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles vendor printing, the SDK availability report and raw payload building. Every branch
     * replies exactly once, including the early returns.
     */
    private fun handlePrinterCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "printViaVendorSdk" -> {
                val logTag = activity.printerLogTag

                // Arguments that are not a map, or a missing vendor, give success(false) rather
                // than an error.
                val args = call.arguments as? Map<String, Any?>
                if (args == null) {
                    result.success(false)
                    return
                }
                // Trims and lowercases the vendor, so " Epson " selects the epson branch.
                val vendor = (args["vendor"] as? String)?.trim()?.lowercase(Locale.US)
                if (vendor == null) {
                    result.success(false)
                    return
                }

                // Each branch yields true only when the vendor SDK accepted the job. Unknown
                // vendors yield false.
                val handled = when (vendor) {
                    "epson" -> {
                        // Both SDK classes are checked before anything is loaded, so a missing SDK
                        // just gives false.
                        if (!MainActivity.classExists("com.epson.epos2.printer.Printer")) {
                            false
                        } else {
                            val loadResult: Pair<Boolean, String?> =
                                if (!MainActivity.classExists("com.epson.epos2.printer.CommonPrinter")) {
                                    false to "CommonPrinter class not found"
                                } else {
                                    // Class.forName initializes the class, so a failure in its
                                    // static setup shows up here as a Throwable rather than later
                                    // in the middle of a print.
                                    try {
                                        Class.forName("com.epson.epos2.printer.CommonPrinter")
                                        true to null
                                    } catch (t: Throwable) {
                                        // Walks down to the innermost cause so the log names the
                                        // underlying error rather than its wrapper. The
                                        // self-reference test stops a cause that points at itself.
                                        var rootCause = t
                                        while (rootCause.cause != null && rootCause.cause !== rootCause) {
                                            rootCause = rootCause.cause!!
                                        }
                                        val details = rootCause.message ?: rootCause.javaClass.simpleName
                                        false to "${rootCause.javaClass.simpleName}: $details"
                                    }
                                }
                            if (!loadResult.first) {
                                Log.w(logTag, "Epson runtime load failed: ${loadResult.second}")
                                false
                            } else {
                                val text = args["text"] as? String
                                if (text == null) {
                                    false
                                } else {
                                    // Makes sure the text ends in a newline before it is added to
                                    // the print job.
                                    val normalizedText = if (text.endsWith("\n")) text else "$text\n"
                                    // A non-blank epsonTarget wins. Otherwise the target is built
                                    // from the address field that matches connectionType, with the
                                    // prefix added unless it is already there in any case. For
                                    // example, network "printer-1" becomes "TCP:printer-1", while
                                    // "tcp:printer-1" is kept as is. USB ids starting with "ea:"
                                    // are rejected.
                                    val epsonTarget = (args["epsonTarget"] as? String)?.trim()
                                        ?.takeIf { it.isNotEmpty() }
                                        ?: when ((args["connectionType"] as? String)?.trim()?.lowercase(Locale.US)) {
                                            "bluetooth" -> (args["bluetoothAddress"] as? String)?.trim()
                                                ?.takeIf { it.isNotEmpty() }
                                                ?.let { addr ->
                                                    if (addr.uppercase(Locale.US).startsWith("BT:")) addr
                                                    else "BT:$addr"
                                                }
                                            "usb" -> (args["usbDeviceId"] as? String)?.trim()
                                                ?.takeIf { it.isNotEmpty() && !it.startsWith("ea:", true) }
                                                ?.let { id ->
                                                    if (id.uppercase(Locale.US).startsWith("USB:")) id
                                                    else "USB:$id"
                                                }
                                            "network" -> (args["networkAddress"] as? String)?.trim()
                                                ?.takeIf { it.isNotEmpty() }
                                                ?.let { addr ->
                                                    if (addr.uppercase(Locale.US).startsWith("TCP:")) addr
                                                    else "TCP:$addr"
                                                }
                                            else -> null
                                        }
                                    // When no target can be built, the branch gives false without
                                    // creating a printer.
                                    if (epsonTarget == null) {
                                        false
                                    } else {
                                        // The printer is created and driven through reflection.
                                        // The instance and the two flags live outside the try so
                                        // the finally block can undo only the steps that actually
                                        // happened.
                                        val printerClass = Printer::class.java
                                        var printer: Any? = null
                                        var inTransaction = false
                                        var connected = false
                                        try {
                                            val constructor = printerClass.getConstructor(
                                                Integer.TYPE,
                                                Integer.TYPE,
                                                Context::class.java,
                                            )
                                            // Uses the model from resolvePrinterModel and the
                                            // MODEL_ANK field as the second argument, or 0 when
                                            // that field cannot be read.
                                            printer = constructor.newInstance(
                                                MainActivity.resolvePrinterModel(args),
                                                runCatching {
                                                    printerClass.getField("MODEL_ANK").getInt(null)
                                                }.getOrNull() ?: 0,
                                                activity.applicationContext,
                                            )
                                            // Reads PARAM_DEFAULT and CUT_FEED by reflection, with
                                            // 0 used when either field cannot be read.
                                            val paramDefault = runCatching {
                                                printerClass.getField("PARAM_DEFAULT").getInt(null)
                                            }.getOrDefault(0)
                                            val cutFeed = runCatching {
                                                printerClass.getField("CUT_FEED").getInt(null)
                                            }.getOrDefault(0)

                                            // connected is set only after connect returns, so a
                                            // failed connect is never followed by a disconnect in
                                            // the finally block.
                                            MainActivity.invokeCompatible(printer, "connect", epsonTarget, paramDefault)
                                            connected = true
                                            // beginTransaction, addFeedLine and addCut are each
                                            // called only when hasMethod finds a matching
                                            // signature. A missing one is skipped rather than
                                            // treated as a failure.
                                            if (MainActivity.hasMethod(printerClass, "beginTransaction", arrayOf<Class<*>>())) {
                                                MainActivity.invokeCompatible(printer, "beginTransaction")
                                                inTransaction = true
                                            }
                                            MainActivity.invokeCompatible(printer, "addText", normalizedText)
                                            if (MainActivity.hasMethod(printerClass, "addFeedLine", arrayOf<Class<*>>(Integer.TYPE))) {
                                                MainActivity.invokeCompatible(printer, "addFeedLine", 2)
                                            }
                                            if (MainActivity.hasMethod(printerClass, "addCut", arrayOf<Class<*>>(Integer.TYPE))) {
                                                MainActivity.invokeCompatible(printer, "addCut", cutFeed)
                                            }
                                            // Reaching true means sendData returned without
                                            // throwing. Any Throwable before this point is logged
                                            // and gives false.
                                            MainActivity.invokeCompatible(printer, "sendData", paramDefault)
                                            true
                                        } catch (t: Throwable) {
                                            Log.w(logTag, "Epson direct print failed", t)
                                            false
                                        } finally {
                                            // Each cleanup step has its own runCatching, so a
                                            // failure in one does not skip the next. The order is
                                            // clearing the buffer, then ending the transaction,
                                            // then disconnecting.
                                            val p = printer
                                            if (p != null) {
                                                val instanceClass = p.javaClass
                                                runCatching {
                                                    if (MainActivity.hasMethod(instanceClass, "clearCommandBuffer", arrayOf<Class<*>>())) {
                                                        MainActivity.invokeCompatible(p, "clearCommandBuffer")
                                                    }
                                                }
                                                runCatching {
                                                    if (inTransaction && MainActivity.hasMethod(instanceClass, "endTransaction", arrayOf<Class<*>>())) {
                                                        MainActivity.invokeCompatible(p, "endTransaction")
                                                    }
                                                }
                                                runCatching {
                                                    if (connected && MainActivity.hasMethod(instanceClass, "disconnect", arrayOf<Class<*>>())) {
                                                        MainActivity.invokeCompatible(p, "disconnect")
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    "star" -> {
                        // Star targets are used as given, with no prefix. As in the Epson branch,
                        // a USB id starting with "ea:" counts as missing.
                        val connType = args["connectionType"] as? String
                        val starSettings = if (connType != null) {
                            val target = when (connType.trim().lowercase(Locale.US)) {
                                "usb" -> (args["usbDeviceId"] as? String)?.trim()
                                    ?.takeIf { it.isNotEmpty() && !it.startsWith("ea:", true) }
                                "network" -> (args["networkAddress"] as? String)?.trim()
                                    ?.takeIf { it.isNotEmpty() }
                                "bluetooth" -> (args["bluetoothAddress"] as? String)?.trim()
                                    ?.takeIf { it.isNotEmpty() }
                                else -> null
                            }
                            if (target != null) {
                                // The connection type is mapped again here to choose the
                                // interface. Any type that produced a target above maps to one, so
                                // this lookup does not miss for those types.
                                val iFaceType = when (connType.trim().lowercase(Locale.US)) {
                                    "usb" -> InterfaceType.Usb
                                    "network" -> InterfaceType.Lan
                                    "bluetooth" -> InterfaceType.Bluetooth
                                    else -> null
                                }
                                iFaceType?.let { type ->
                                    StarConnectionSettings().also {
                                        it.interfaceType = type
                                        it.identifier = target
                                    }
                                }
                            } else null
                        } else null
                        if (starSettings == null) {
                            false
                        } else {
                            // Replies and returns straight away when text is missing. The return
                            // skips the shared reply below, so the call is not answered twice.
                            var text = (args["text"] as? String) ?: run {
                                result.success(false)
                                return
                            }
                            if (!text.endsWith("\n")) text = "$text\n"

                            val profileId = (args["profileId"] as? String)?.trim()?.lowercase(Locale.US)
                            // A null profileId counts as roll paper. For example, "Label_58"
                            // lowercases to "label_58", which contains "label", so the cut becomes
                            // TearOff, while any other profile gets Partial.
                            val isRollPaper = profileId?.contains("label") != true
                            val xpandCutType = if (isRollPaper) {
                                CutType.Partial
                            } else {
                                CutType.TearOff
                            }

                            val commandMap = mutableListOf<Map<String, Any?>>()
                            // Backslashes are escaped first so the backslashes added by later
                            // steps are not doubled. CRLF is replaced before the single
                            // characters, so "a\r\nb" becomes one escaped newline and not two.
                            commandMap.add(mapOf(
                                "method" to "Action.Print.Text",
                                "parameter" to mapOf("content" to text
                                    .replace("\\", "\\\\")
                                    .replace("\r\n", "\\n")
                                    .replace("\n", "\\n")
                                    .replace("\r", "\\n")
                                    .replace("\"", "\\\"")
                                    .replace("\t", "\\t"))
                            ))
                            commandMap.add(mapOf(
                                "method" to "Action.Feed.Line",
                                "parameter" to mapOf("lines" to 2)
                            ))
                            // Converts the cut enum to its command name. Only Partial or TearOff
                            // reach this point, so the lookup always finds an entry and the cast
                            // holds.
                            val cutTypeStr = mapOf(
                                CutType.Full to "Full",
                                CutType.Partial to "Partial",
                                CutType.FullDirect to "FullDirect",
                                CutType.PartialDirect to "PartialDirect",
                                CutType.TearOff to "TearOff"
                            )[xpandCutType] as String
                            commandMap.add(mapOf(
                                "method" to "Action.Cut",
                                "parameter" to mapOf("type" to cutTypeStr)
                            ))

                            // Wraps the print, feed and cut commands inside a Printer group, which
                            // sits inside a Document group, and passes the result to the renderer.
                            val commandString = mapOf(
                                "title" to "StarXpandCommand",
                                "version" to "1.0.0",
                                "contents" to listOf(
                                    mapOf(
                                        "category" to "Document",
                                        "contents" to listOf(
                                            mapOf(
                                                "category" to "Printer",
                                                "parameters" to listOf<Any>(),
                                                "contents" to commandMap
                                            )
                                        )
                                    )
                                )
                            )
                            val commandJson = StarXpandRenderer(0).render(commandString, 0)

                            val context = activity.applicationContext

                            val starConn = StarPrinterConnection(starSettings, context)
                            // runBlocking holds the thread that delivered this call until print
                            // returns. A thrown failure is logged and turned into false.
                            runCatching {
                                runBlocking {
                                    starConn.print(commandJson)
                                }
                                true
                            }.onFailure { t ->
                                Log.w(logTag, "Star direct print failed", t)
                            }.getOrDefault(false)
                        }
                    }
                    else -> false
                }

                result.success(handled)
            }

            "getVendorSdkStatus" -> {
                // The local check uses Class.forName directly, which also initializes a class that
                // is found. The SDK checks below use MainActivity.classExists instead.
                fun exists(name: String): Boolean {
                    return try {
                        Class.forName(name)
                        true
                    } catch (_: Throwable) {
                        false
                    }
                }

                // Adapter classes are looked up inside the app's own package, and they are
                // reported separately from the vendor SDK classes.
                val adapterStar = exists("com.zenvezo.pos_v2.printers.StarVendorSdkAdapter")
                val adapterEpson = exists("com.zenvezo.pos_v2.printers.EpsonVendorSdkAdapter")
                val star10 = MainActivity.classExists("com.starmicronics.stario10.StarPrinter") &&
                    MainActivity.classExists("com.starmicronics.stario10.StarConnectionSettings")
                // This one class check feeds three of the reported keys, and epsonNativeLoadError
                // is always null here.
                val epsonNativeLoaded = MainActivity.classExists("com.epson.epos2.printer.Printer")
                val adapterGeneric = exists("com.zenvezo.pos_v2.printers.VendorSdkAdapter")
                val starSdkRuntime = MainActivity.classExists("com.starmicronics.stario10.StarDeviceDiscoveryManager") ||
                    MainActivity.classExists("com.starmicronics.stario10.starxpandcommand.StarXpandCommand")
                val epsonSdkRuntime = MainActivity.classExists("com.epson.epos2.printer.Printer") ||
                    MainActivity.classExists("com.epson.eposprint.Builder")

                result.success(
                    mapOf(
                        "status" to "ok",
                        "android" to mapOf(
                            "starAdapterPresent" to adapterStar,
                            "epsonAdapterPresent" to adapterEpson,
                            "genericAdapterPresent" to adapterGeneric,
                            "starDirectPrintAvailable" to star10,
                            "starSdkRuntimePresent" to starSdkRuntime,
                            "epsonPrinterClassPresent" to epsonNativeLoaded,
                            "epsonNativeLibPresent" to epsonNativeLoaded,
                            "epsonNativeLoadError" to null,
                            "epsonDirectPrintAvailable" to epsonNativeLoaded,
                            "epsonSdkRuntimePresent" to epsonSdkRuntime,
                        ),
                    )
                )
            }

            "buildVendorPayload" -> {
                // Missing arguments get defaults: an empty vendor, empty text, English, cp437 and
                // 80 mm paper.
                val vendor = (call.argument<String>("vendor"))?.lowercase(Locale.US) ?: ""
                var text = (call.argument<String>("text")) ?: ""
                val language = (call.argument<String>("language")) ?: "en"
                val codePage = (call.argument<String>("codePage")) ?: "cp437"
                val paperWidthMm = (call.argument<Int>("paperWidthMm")) ?: 80
                val model = call.argument<String>("model")
                val manufacturer = call.argument<String>("manufacturer")
                val profileId = call.argument<String>("profileId")

                // The vendor-specific adapter is tried before the generic one. Any other vendor
                // goes straight to the generic adapter.
                val possible = when (vendor) {
                    "epson" -> listOf(
                        "com.zenvezo.pos_v2.printers.EpsonVendorSdkAdapter",
                        "com.zenvezo.pos_v2.printers.VendorSdkAdapter"
                    )
                    "star" -> listOf(
                        "com.zenvezo.pos_v2.printers.StarVendorSdkAdapter",
                        "com.zenvezo.pos_v2.printers.VendorSdkAdapter"
                    )
                    else -> listOf("com.zenvezo.pos_v2.printers.VendorSdkAdapter")
                }

                var payload: ByteArray? = null
                // Takes the first non-null payload. For each class the full builder runs first and
                // the shorter builder is tried only when the full one returns null. A class that
                // fails to load or throws is skipped, so the next candidate is still tried.
                for (name in possible) {
                    try {
                        val cls = Class.forName(name)
                        payload = MainActivity.buildPayloadFromMap(cls, vendor, text, language, codePage, paperWidthMm, model, manufacturer, profileId)
                        if (payload != null) break
                        // Fall back to the shorter payload builder
                        try {
                            val maybe = MainActivity.invokeLegacyBuildPayload(cls, text, language, codePage, paperWidthMm)
                            if (maybe != null) {
                                payload = maybe
                                break
                            }
                        } catch (_: Exception) { }
                    } catch (_: Exception) {
                        // ignore and try next
                    }
                }

                // When no adapter produced a payload, plain command bytes are built here instead.
                if (payload == null) {
                    // Normalizes the code page name, so "CP_850" becomes "cp850". That one name
                    // picks both the table byte and the Java charset.
                    val charsetName = codePage.trim().lowercase(Locale.US).replace("_", "")
                    // Any name not listed, including the default cp437, gives 0.
                    val codePageByte: Byte = (when (charsetName) {
                        "cp720" -> 32
                        "cp850" -> 2
                        "cp860" -> 3
                        "cp863" -> 4
                        "cp865" -> 5
                        "cp866" -> 17
                        "cp852" -> 18
                        "cp858" -> 19
                        "cp1252", "windows-1252" -> 16
                        "cp1250" -> 45
                        "cp1251" -> 46
                        "cp1253" -> 47
                        "cp1254" -> 48
                        "cp1255" -> 49
                        "cp1256" -> 50
                        "cp1257" -> 51
                        "cp1258" -> 52
                        else -> 0
                    }).toByte()

                    // ESC @ resets the printer, ESC t selects the character code table
                    val initCmd = byteArrayOf(0x1B.toByte(), '@'.code.toByte(), 0x1B.toByte(), 't'.code.toByte(), codePageByte)
                    // Appends a newline when missing, so the last line is printed before the cut
                    // bytes.
                    if (!text.endsWith("\n")) text = "$text\n"

                    // Encodes the text in the named charset when Java supports it. An unknown or
                    // malformed name falls back to UTF-8, while the table byte chosen above stays
                    // the same.
                    val textBytes: ByteArray = try {
                        text.toByteArray(Charset.forName(charsetName))
                    } catch (_: UnsupportedCharsetException) {
                        text.toByteArray(StandardCharsets.UTF_8)
                    } catch (_: Exception) {
                        text.toByteArray(StandardCharsets.UTF_8)
                    }

                    // Star gets ESC d with 2 followed by ESC i. Every other vendor, including an
                    // empty one, gets GS V with 0.
                    val cutCmd = if (vendor == "star") byteArrayOf(0x1B.toByte(), 'd'.code.toByte(), 2.toByte(), 0x1B.toByte(), 'i'.code.toByte()) else byteArrayOf(0x1D.toByte(), 'V'.code.toByte(), 0x00.toByte())

                    // The payload is the init bytes, then the text, then the cut bytes. Flutter's
                    // standard codec delivers this byte array as a Uint8List.
                    payload = initCmd + textBytes + cutCmd
                }

                result.success(payload)
            }

            else -> result.notImplemented()
        }
    }
}
