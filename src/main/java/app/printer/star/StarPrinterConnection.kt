/*
 * Prints on one Star printer over LAN, Bluetooth or USB, holding at most one open connection in a
 * field from prepare until release. prepare first registers the port under the process-wide
 * PortRegistry lock, so a port already in use is refused before it is opened. print then runs the
 * model detection, the byte conversion and the job on the IO dispatcher, in a fixed order. Its
 * finally makes sure release runs even when a step throws. handleReader works only while a
 * connection that prepare set is still held.
 */
package app.printer.star

import android.content.Context
import android.hardware.usb.UsbManager
import android.util.Range
import app.bluetooth.BaseConnection
import app.bluetooth.BluetoothConnection
import app.bluetooth.LanConnection
import app.bluetooth.UsbPortConnection
import app.bluetooth2.NetworkAddresses
import app.device.UsbDeviceLookupTask
import app.device.emulation
import app.device.matchByName
import app.error.BleException
import app.error.messages.MessageCode
import app.printer.stage.StubDefaults
import app.usb.frame.PrefixParser
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarConnectionSettings
import com.starmicronics.stario10.internal.starxpandcommand.StarXpandCommandParser
import core.PortRegistry
import device.util.captureCaller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import printer.DeviceModel
import printer.Emulation
import printer.PrinterTask
import printer2.PrinterHelper
import java.util.Locale
import kotlin.concurrent.withLock

/**
 * A print connection to one Star printer, named by the settings' interface type and identifier.
 * print opens the port, learns the model and its emulation, turns the StarXpand JSON into the
 * model's bytes and writes them inside a print job, then closes the port.
 */
class StarPrinterConnection(private val settings: StarConnectionSettings, private val context: Context) {
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * prepare sets this field and release clears it. A null value means that no port is held, and
     * handleReader and release both check for it.
     */
    private var connection: BaseConnection? = null

    /**
     * withContext moves the blocking port calls onto the IO dispatcher. The value returned is
     * whatever awaitPrint gives back, because release runs in the finally without changing the
     * result.
     */
    suspend fun print(json: String) = withContext(Dispatchers.IO) {
        val connection = prepare()
        try {
            val model = detectModel(connection)
            val emulation = model.emulation
            val reader = StubDefaults.defaultOptions.createPrinter(connection, emulation, model)
            val bytes = StarXpandCommandParser(emulation, model).parse(json)
            // Emulations in STAR_EMULATIONS give 0 and every other emulation gives 1. For example,
            // StarPRNT gives 0.
            val task = PrinterTask(reader, if (emulation in STAR_EMULATIONS) 0 else 1)
            // sendPrintJob runs before the bytes are written and awaitPrint runs after them, and
            // each step uses the same TIMEOUT of 10000.
            task.sendPrintJob(TIMEOUT)
            connection.write(TIMEOUT, bytes)
            task.awaitPrint(TIMEOUT)
        } finally {
            release()
        }
    }

    /** Takes the printer's port for this process, then checks, resolves and opens it. */
    fun prepare(): BaseConnection {
        // The connection object is built outside the lock. Only the conflict check and the
        // registration run together under the lock, so two callers cannot both pass the check for
        // the same port.
        val connection = createConnection()
        PortRegistry.lock.withLock {
            // A conflict throws BleException with code 2 before the port is registered or stored,
            // so no release is needed.
            if (PrinterHelper.isConflicting(connection)) {
                throw BleException(MessageCode.TheDeviceIsInUseByAnotherHost.message(), 2)
            }
            PortRegistry.ports += connection
        }
        // The connection is stored before opening so that the catch below can pass it to release.
        this.connection = connection
        try {
            connection.checkAvailable()
            connection.resolveDevice(TIMEOUT)
            connection.open(TIMEOUT)
        } catch (e: Exception) {
            // release closes the partly opened connection, calls PrinterHelper.unregister and
            // clears the field. After that the original exception is rethrown unchanged.
            release()
            throw e
        }
        return connection
    }

    /** Takes what the reader attached to the printer has sent through the open port, logged under its key. */
    fun handleReader(usbReaderKey: String): List<Byte> {
        // When no connection has been prepared, this throws BleException with code 5 instead of
        // reading.
        val connection = connection ?: throw BleException(MessageCode.notReadyMessage(), 5)
        val data = connection.readAll()
        // The range spans exactly the bytes that readAll returned. For example, 12 bytes give
        // Range(0, 12).
        connection.readRange(Range(0, data.size))
        captureCaller().info { "$usbReaderKey: ${NetworkAddresses.diskSpacePlugin.format(data)}" }
        return data
    }

    /** Closes the port and gives it back. */
    fun release() {
        // A second call, or a call without a prepare, returns here. The field is cleared before
        // close, so a later call never closes the same connection again.
        val connection = connection ?: return
        this.connection = null
        connection.close()
        PrinterHelper.unregister(connection)
    }

    /**
     * Chooses the transport from the settings' interface type. Any type other than Lan, Bluetooth
     * or Usb throws BleException with code 5 before anything is locked or registered.
     */
    private fun createConnection(): BaseConnection = when (settings.interfaceType) {
        // The identifier is used as the LAN target. LAN_PORT is read at call time, so changing it
        // affects only connections made afterwards.
        InterfaceType.Lan -> LanConnection(settings.identifier, LAN_PORT)
        InterfaceType.Bluetooth -> BluetoothConnection(settings.identifier)
        InterfaceType.Usb -> UsbPortConnection(context, usbDeviceName(settings.identifier))
        else -> throw BleException(MessageCode.NotSupportedInterface.message(), 5)
    }

    /**
     * The app names a USB device by its key (0xVVVV:0xPPPP:deviceId); the port looks devices up by
     * their name. An identifier that is not such a key is passed on as it is.
     */
    private fun usbDeviceName(identifier: String): String {
        // When no UsbManager is available, the identifier is passed on unchanged.
        val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager? ?: return identifier
        // Rebuilds each attached device's key, with four uppercase hex digits each for vendor and
        // product and the device id in decimal, then compares it ignoring case. For example,
        // vendor 1234, product 3 and id 7 give 0x04D2:0x0003:7. The first match's deviceName is
        // returned.
        return manager.deviceList.values.firstOrNull { device ->
            String.format(Locale.US, "0x%04X:0x%04X:%d", device.vendorId, device.productId, device.deviceId)
                .equals(identifier, ignoreCase = true)
        }?.deviceName ?: identifier
    }

    /** USB: the product name; LAN and Bluetooth: the name discovery gave, else the printer's reply to the model query. */
    private fun detectModel(connection: BaseConnection): DeviceModel {
        // For USB the model comes only from the product lookup, and the name and query paths below
        // are never tried.
        if (connection is UsbPortConnection) {
            val lookup = UsbDeviceLookupTask(1, connection, context)
            lookup.resolveDevice(TIMEOUT)
            return lookup.detection.model
        }
        // Only a LanConnection can carry a discovered model name, so for Bluetooth named is always
        // null.
        val named = (connection as? LanConnection)?.device?.model?.let { matchByName(it).model }
        // A discovered name that maps to Unknown falls through to asking the printer itself.
        if (named != null && named != DeviceModel.Unknown) return named
        val parser = PrefixParser(0)
        NetworkAddresses.appHelper.transmit(connection, parser, TIMEOUT, true)
        // When the PrefixParser exchange yields no modelInfo, the result is DeviceModel.Unknown
        // rather than an error.
        val model = parser.modelInfo?.model ?: DeviceModel.Unknown
        captureCaller().info { "model: $model" }
        return model
    }

    companion object {
        /** The printer's raw printing port. */
        var LAN_PORT = 9100
        /**
         * One value serves every port step here: resolve, open, the job, the write and the print
         * wait.
         */
        const val TIMEOUT = 10000
        private val STAR_EMULATIONS = setOf(Emulation.StarLine, Emulation.StarDot, Emulation.StarGraphic, Emulation.StarPRNT)
    }
}
