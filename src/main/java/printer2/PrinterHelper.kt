/*
 * Gathers many callback and factory interfaces in one class, with the kind field picking the
 * behaviour of toString and createMacOrAgreement. The companion keeps shared helpers: it removes
 * ports from PortRegistry under its lock, checks a connection against the registered ports, sizes
 * stream buffers and converts hex or UTF-8 text to ByteString. createPrinter maps a connection's
 * interface type and emulation to a status reader and logs and throws for unsupported pairs.
 * selectModule compares local and remote module versions from a VersionSource. then lets a
 * successful Firebase task through and turns one sign-out error into success.
 */
package printer2

import android.content.Context
import app.bluetooth.BaseConnection
import app.bluetooth.BluetoothConnection
import app.bluetooth.LanConnection
import app.bluetooth.UsbConnection
import app.bluetooth.UsbPortConnection
import app.device.profiles
import app.error.BleException
import app.error.messages.MessageCode
import app.printer.stage.AbstractStatusReader
import app.printer.stage.BluetoothStatusReader
import app.printer.stage.RetryingTransport
import app.printer.stage.StatusReader
import app.printer.stage.StreamSession
import app.printer.stage.UsbStatusReader
import bytes.Buffer
import bytes.ByteString
import callbacks.Callback
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuthException
import com.starmicronics.stario10.InterfaceType
import core.PortRegistry
import crypto.EngineFactory
import device.util.captureCaller
import encoding.decodeHexDigit
import functions.Transform
import handling.ExceptionHandler
import handling.HandledException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import modules.ModuleSelection
import modules.ModuleSelector
import modules.ModuleVersions
import modules.VersionSource
import plugins.Component
import printer.DeviceModel
import printer.Emulation
import printer.PrintErrorMessage
import stream.Segment
import java.security.NoSuchAlgorithmException
import java.security.Provider
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import kotlin.concurrent.withLock

class PrinterHelper : ExceptionHandler, EngineFactory, Component, MethodChannel.MethodCallHandler, Continuation<Any?, Any?>,
    VersionSource, ModuleSelector, Transform, Callback {
    /**
     * Chosen at construction. 18 changes toString and 5 makes createMacOrAgreement return a
     * KeyAgreement. Other values take the default branches.
     */
    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }
    companion object {
        @JvmField
        var instance: PrinterHelper? = null

        @JvmStatic
        fun unregister(port: BaseConnection) {
            // Removal holds PortRegistry.lock, so it cannot overlap other code that changes the
            // registry under the same lock.
            PortRegistry.lock.withLock {
                PortRegistry.ports.remove(port)
            }
        }

        // Every registered port is compared with the given connection.
        @JvmStatic
        fun isConflicting(connection: BaseConnection): Boolean {
            // A conflict needs the same interface type and at least one shared identifier. Two LAN
            // ports that share one identifier conflict even if their other identifiers differ.
            return PortRegistry.ports.any { port -> port.getInterfaceType() == connection.getInterfaceType()
                && port.getIdentifiers().any(connection.getIdentifiers()::contains) }
        }

        @JvmStatic
        fun createBufferedStream(size: Int): Segment {
            // Clamps the size to the range 4096 to 1048576. For example, 100 gives 4096, 8192
            // stays 8192, 2000000 gives 1048576, and a negative size gives 4096.
            val bufferSize = minOf(1024 * 1024, maxOf(4096, size))
            return Segment(Buffer(), bufferSize)
        }

        @JvmStatic
        fun hexToBytes(s: String): ByteString {
            // An odd length fails with IllegalArgumentException. An empty string passes and yields
            // an empty ByteString.
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }
            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                // The first digit of each pair is the high nibble. For "7f", 7 shl 4 is 112 and
                // adding 15 gives 127. For "ff", 240 plus 15 is 255, which toByte stores as -1.
                val high = decodeHexDigit(s[i * 2]) shl 4
                val low = decodeHexDigit(s[i * 2 + 1])
                result[i] = (high + low).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun stringToBytes(text: String): ByteString {
            val result = ByteString(text.toByteArray(Charsets.UTF_8))
            // Keeps the source text in utf8 next to its encoded bytes.
            result.utf8 = text
            return result
        }
    }
    /**
     * The context argument is ignored and only kind is stored.
     */
    constructor(context: Any?, kind: Int) {
        this.kind = kind

    }

    override fun toString(): String {
        // Only kind 18 returns the fixed text. Every other kind uses the default Any.toString.
        when(kind) {
            18 -> {
                return "ipAddress : null macAddress : null"
            }
        }
        return super.toString()
    }
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Both branches answer success(null), so every method call on the channel completes with a
        // null result, whatever its name.
        when(kind) {
            9 -> {
                result.success(null)
                return
            }
            else -> {
                result.success(null)
                return
            }
        }
    }
    @Throws(NoSuchAlgorithmException::class)
    override fun createMacOrAgreement(s: String, provider: Provider?): Any = when (kind) {
        // With a null provider, the algorithm is looked up among the installed providers. An
        // unknown name throws NoSuchAlgorithmException in either branch.
        5 -> if (provider == null) KeyAgreement.getInstance(s) else KeyAgreement.getInstance(s, provider)
        else -> if (provider == null) Mac.getInstance(s) else Mac.getInstance(s, provider)
    }
    /**
     * Identity transform that returns its input unchanged.
     */
    override fun apply(value: Any?): Any? {
        return value
    }
    override fun getRemoteVersion(context: Context?, s: String, z: Boolean): Int {
        return ModuleVersions.remoteVersion(context, s, z)
    }
    override fun getLocalVersion(context: Context?, s: String): Int {
        return ModuleVersions.localVersion(context, s)
    }
    /**
     * Rethrows the given exception itself, so this never returns normally.
     */
    override fun rethrowCause(error: HandledException): Any? {
        throw error
    }
    // selection is 0 when both versions are 0, -1 when localVersion is not below remoteVersion, otherwise 1.
    override fun selectModule(context: Context, s: String, helper: VersionSource): ModuleSelection {
        val result = ModuleSelection()
        result.localVersion = helper.getLocalVersion(context, s)
        // The remote version is looked up with true only when localVersion is 0. For local 3 and
        // remote 5 the selection is 1; for 5 and 5 it is -1.
        if (result.localVersion != 0) result.remoteVersion = helper.getRemoteVersion(context, s, false)
        else result.remoteVersion = helper.getRemoteVersion(context, s, true)
        // The 0-and-0 check must come first, because otherwise 0 >= 0 would give -1 for a module
        // that has no version on either side.
        if (result.localVersion == 0 && result.remoteVersion == 0) result.selection = 0
        else if (result.localVersion >= result.remoteVersion) result.selection = -1
        else result.selection = 1
        return result
    }
    /**
     * Picks a reader by interface type and then by emulation. The casts throw ClassCastException
     * if the connection's class does not match its interfaceType. Each unsupported case logs its
     * own report code (13 Bluetooth, 12 LAN, 14 USB, 15 other) and then throws BleException
     * with code 5.
     */
    fun createPrinter(connection: BaseConnection, emulation: Emulation, model: DeviceModel): AbstractStatusReader {

        val result: AbstractStatusReader = when (connection.getInterfaceType()) {
            InterfaceType.Bluetooth -> when (emulation) {
                // All four Star emulations over Bluetooth use mode 2, EscPos uses 0 and
                // EscPosMobile uses 1.
                Emulation.StarLine -> BluetoothStatusReader(
                    connection as BluetoothConnection,
                    2
                )

                Emulation.StarDot -> BluetoothStatusReader(
                    connection as BluetoothConnection,
                    2
                )

                Emulation.StarGraphic -> BluetoothStatusReader(
                    connection as BluetoothConnection,
                    2
                )

                Emulation.StarPRNT -> BluetoothStatusReader(
                    connection as BluetoothConnection,
                    2
                )

                Emulation.EscPos -> BluetoothStatusReader(connection as BluetoothConnection, 0)
                Emulation.EscPosMobile -> BluetoothStatusReader(
                    connection as BluetoothConnection,
                    1
                )

                else -> {
                    val error = BleException(MessageCode.notSupported(), 5)
                    captureCaller(this).log(PrintErrorMessage(error, 13))
                    throw error
                }
            }

            InterfaceType.Lan -> when (emulation) {
                // The scanning flag is true only when the model has a profile and that profile's
                // supportsScanning is true. A model with no profile gets false.
                Emulation.StarLine -> StreamSession(
                    connection as LanConnection,
                    profiles[model]?.supportsScanning == true
                )

                Emulation.StarDot -> StreamSession(
                    connection as LanConnection,
                    profiles[model]?.supportsScanning == true
                )

                Emulation.StarGraphic -> StreamSession(
                    connection as LanConnection,
                    profiles[model]?.supportsScanning == true
                )

                Emulation.StarPRNT -> StreamSession(
                    connection as LanConnection,
                    profiles[model]?.supportsScanning == true
                )

                // EscPos over LAN uses RetryingTransport without a profile lookup. EscPosMobile
                // and other emulations fall to the error branch.
                Emulation.EscPos -> RetryingTransport(connection as LanConnection)
                else -> {
                    val error = BleException(MessageCode.notSupported(), 5)
                    captureCaller(this).log(PrintErrorMessage(error, 12))
                    throw error
                }
            }

            InterfaceType.Usb -> {
                // A UsbConnection always gets mode 2 whatever its emulation, so this path never
                // throws the unsupported error.
                if (connection is UsbConnection) {
                    UsbStatusReader(
                        connection,
                        2
                    )
                } else when (emulation) {
                    // A model with no profile counts as not supporting printing and gets
                    // UsbStatusReader mode 1. Only an explicit true selects StatusReader.
                    Emulation.StarLine -> when (profiles[model]?.supportsPrinting ?: false) {
                        true -> StatusReader(connection as UsbPortConnection)
                        false -> UsbStatusReader(
                            connection as UsbPortConnection,
                            1
                        )
                    }

                    Emulation.StarDot -> when (profiles[model]?.supportsPrinting ?: false) {
                        true -> StatusReader(connection as UsbPortConnection)
                        false -> UsbStatusReader(
                            connection as UsbPortConnection,
                            1
                        )
                    }

                    Emulation.StarGraphic -> when (profiles[model]?.supportsPrinting ?: false) {
                        true -> StatusReader(connection as UsbPortConnection)
                        false -> UsbStatusReader(
                            connection as UsbPortConnection,
                            1
                        )
                    }

                    Emulation.StarPRNT -> when (profiles[model]?.supportsPrinting ?: false) {
                        true -> StatusReader(connection as UsbPortConnection)
                        false -> UsbStatusReader(
                            connection as UsbPortConnection,
                            1
                        )
                    }

                    // EscPos over a USB port always uses mode 0, with no profile check.
                    Emulation.EscPos -> UsbStatusReader(
                        connection as UsbPortConnection,
                        0
                    )

                    else -> {
                        val error = BleException(MessageCode.notSupported(), 5)
                        captureCaller(this).log(PrintErrorMessage(error, 14))
                        throw error
                    }
                }
            }

            else -> {
                val error = BleException(MessageCode.notSupported(), 5)
                captureCaller(this).log(PrintErrorMessage(error, 15))
                throw error
            }
        }

        // The emulation is set after construction, so every returned reader carries the emulation
        // that selected it.
        result.emulation = emulation
        return result
    }
    /**
     * A successful task is returned unchanged. A failure with FirebaseAuthException code
     * ERROR_INTERNAL_SUCCESS_SIGN_OUT becomes a successful task with a null result. Any other
     * failure passes through as is.
     */
    override fun then(task: Task<Any?>): Any? {
        val exception = task.exception
        return when {
            task.isSuccessful -> task
            // Tasks.forResult gives an already completed, successful task, so callers see this
            // sign-out as success with a null result.
            exception is FirebaseAuthException && exception.errorCode == "ERROR_INTERNAL_SUCCESS_SIGN_OUT" -> Tasks.forResult(null)
            else -> task
        }
    }


}
