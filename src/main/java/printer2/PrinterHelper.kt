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
import app.printer.stage.ChannelStage
import app.printer.stage.RetryingTransport
import app.printer.stage.StatusReader
import app.printer.stage.StreamSession
import app.printer.stage.TypedChannelStage
import auth.AuthException
import bytes.Buffer
import bytes.ByteString
import callbacks.Callback
import channel.CallHandler
import channel.PlatformCall
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.starmicronics.stario10.InterfaceType
import core.PortRegistry
import crypto.EngineFactory
import device.util.captureCaller
import encoding.decodeHexDigit
import functions.Transform
import handling.ExceptionHandler
import handling.HandledException
import modules.ModuleSelection
import modules.ModuleSelector
import modules.ModuleVersions
import modules.VersionSource
import plugins.Component
import printer.DeviceModel
import printer.Emulation
import printer.PrintErrorMessage
import result.CallResult
import stream.Segment
import java.security.NoSuchAlgorithmException
import java.security.Provider
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import kotlin.concurrent.withLock

/**
 * Several interfaces are implemented here, and a few methods switch on kind to pick their
 * behaviour.
 */
class PrinterHelper : ExceptionHandler, EngineFactory, Component, CallHandler, Continuation<Any?, Any?>,
    VersionSource, ModuleSelector, Transform, Callback {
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
            // Removal happens under PortRegistry.lock.
            PortRegistry.lock.withLock {
                PortRegistry.ports.remove(port)
            }
        }

        // Every registered port is compared with the given connection.
        @JvmStatic
        fun isConflicting(connection: BaseConnection): Boolean {
            // An empty registry never conflicts. Otherwise a conflict needs the same interface
            // type and at least one shared identifier.
            return PortRegistry.ports.any { port -> port.getInterfaceType() == connection.getInterfaceType()
                && port.getIdentifiers().any(connection.getIdentifiers()::contains) }
        }

        @JvmStatic
        fun createBufferedStream(size: Int): Segment {
            // The size is clamped to between 4096 and 1 MiB; 100 gives 4096, and 2_000_000 gives
            // 1_048_576.
            val bufferSize = minOf(1024 * 1024, maxOf(4096, size))
            return Segment(Buffer(), bufferSize)
        }

        @JvmStatic
        fun hexToBytes(s: String): ByteString {
            // Odd lengths throw IllegalArgumentException. An empty string gives an empty
            // ByteString.
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }
            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                // The first digit of each pair is the high nibble. Digits decoding to 10 and 3
                // give 163, which toByte stores as -93.
                val high = decodeHexDigit(s[i * 2]) shl 4
                val low = decodeHexDigit(s[i * 2 + 1])
                result[i] = (high + low).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun stringToBytes(text: String): ByteString {
            val result = ByteString(text.toByteArray(Charsets.UTF_8))
            // The source text is kept in utf8 next to its UTF-8 bytes.
            result.utf8 = text
            return result
        }
    }
    /**
     * The context argument is ignored.
     */
    constructor(context: Any?, kind: Int) {
        this.kind = kind

    }

    /**
     * Only kind 18 returns this fixed text. Every other kind falls back to the default.
     */
    override fun toString(): String {
        when(kind) {
            18 -> {
                return "ipAddress : null macAddress : null"
            }
        }
        return super.toString()
    }
    /**
     * Both branches reply null, so every kind completes with null.
     */
    override fun onCall(call: PlatformCall, result: CallResult) {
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
    /**
     * Kind 5 yields a KeyAgreement and every other kind a Mac. A null provider uses the default
     * provider lookup, and an unknown algorithm throws NoSuchAlgorithmException.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun createMacOrAgreement(s: String, provider: Provider?): Any = when (kind) {
        5 -> if (provider == null) KeyAgreement.getInstance(s) else KeyAgreement.getInstance(s, provider)
        else -> if (provider == null) Mac.getInstance(s) else Mac.getInstance(s, provider)
    }
    /**
     * Returns its input unchanged.
     */
    override fun apply(value: Any?): Any? {
        return value
    }
    override fun getFlagValue(context: Context?, s: String, z: Boolean): Int {
        return ModuleVersions.flagValue(context, s, z)
    }
    override fun getValue(context: Context?, s: String): Int {
        return ModuleVersions.value(context, s)
    }
    /**
     * Throws the given exception itself and never returns normally.
     */
    override fun rethrowCause(error: HandledException): Any? {
        throw error
    }
    // choice is 0 when both values are 0, -1 when value is not below flagValue, otherwise 1.
    override fun getPortStatus(context: Context, s: String, helper: VersionSource): ModuleSelection {
        val result = ModuleSelection()
        result.value = helper.getValue(context, s)
        // The flag value is looked up with true only when value is 0. For value 3 and flag value 5
        // the choice is 1; for 5 and 5 it is -1.
        if (result.value != 0) result.flagValue = helper.getFlagValue(context, s, false)
        else result.flagValue = helper.getFlagValue(context, s, true)
        if (result.value == 0 && result.flagValue == 0) result.choice = 0
        else if (result.value >= result.flagValue) result.choice = -1
        else result.choice = 1
        return result
    }
    /**
     * Picks a reader by interface type and then by emulation. The casts throw ClassCastException
     * if the connection's class does not match its interfaceType. Each unsupported case logs its
     * own report code (13 Bluetooth, 12 LAN, 14 USB, 15 other) and then throws PrinterException
     * with code 5.
     */
    fun createPrinter(connection: BaseConnection, emulation: Emulation, model: DeviceModel): AbstractStatusReader {

        val result: AbstractStatusReader = when (connection.getInterfaceType()) {
            InterfaceType.Bluetooth -> when (emulation) {
                // Every Star emulation over Bluetooth passes 2, EscPos passes 0 and EscPosMobile
                // passes 1.
                Emulation.StarLine -> ChannelStage(
                    connection as BluetoothConnection,
                    2
                )

                Emulation.StarDot -> ChannelStage(
                    connection as BluetoothConnection,
                    2
                )

                Emulation.StarGraphic -> ChannelStage(
                    connection as BluetoothConnection,
                    2
                )

                Emulation.StarPRNT -> ChannelStage(
                    connection as BluetoothConnection,
                    2
                )

                Emulation.EscPos -> ChannelStage(connection as BluetoothConnection, 0)
                Emulation.EscPosMobile -> ChannelStage(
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
                // Scanning is enabled only when the model has a profile with supportsScanning set;
                // a missing profile counts as false.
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

                // EscPos is the only non-Star emulation accepted over LAN, so EscPosMobile fails
                // here.
                Emulation.EscPos -> RetryingTransport(connection as LanConnection)
                else -> {
                    val error = BleException(MessageCode.notSupported(), 5)
                    captureCaller(this).log(PrintErrorMessage(error, 12))
                    throw error
                }
            }

            InterfaceType.Usb -> {
                // A UsbConnection always gets channel 2, whatever the emulation, including ones
                // rejected in the branch below.
                if (connection is UsbConnection) {
                    TypedChannelStage(
                        connection,
                        2
                    )
                } else when (emulation) {
                    // A model without a profile is treated as not supporting printing and gets
                    // channel 1.
                    Emulation.StarLine -> when (profiles[model]?.supportsPrinting ?: false) {
                        true -> StatusReader(connection as UsbPortConnection)
                        false -> TypedChannelStage(
                            connection as UsbPortConnection,
                            1
                        )
                    }

                    Emulation.StarDot -> when (profiles[model]?.supportsPrinting ?: false) {
                        true -> StatusReader(connection as UsbPortConnection)
                        false -> TypedChannelStage(
                            connection as UsbPortConnection,
                            1
                        )
                    }

                    Emulation.StarGraphic -> when (profiles[model]?.supportsPrinting ?: false) {
                        true -> StatusReader(connection as UsbPortConnection)
                        false -> TypedChannelStage(
                            connection as UsbPortConnection,
                            1
                        )
                    }

                    Emulation.StarPRNT -> when (profiles[model]?.supportsPrinting ?: false) {
                        true -> StatusReader(connection as UsbPortConnection)
                        false -> TypedChannelStage(
                            connection as UsbPortConnection,
                            1
                        )
                    }

                    Emulation.EscPos -> TypedChannelStage(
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

        // The emulation is stored on every reader returned.
        result.status = emulation
        return result
    }
    /**
     * A successful task is returned unchanged. A failure with AuthException code
     * ERROR_INTERNAL_SUCCESS_SIGN_OUT becomes a successful task with a null result. Any other
     * failure passes through as is.
     */
    override fun then(task: Task<Any?>): Any? {
        val exception = task.exception
        return when {
            task.isSuccessful -> task
            exception is AuthException && exception.errorCode == "ERROR_INTERNAL_SUCCESS_SIGN_OUT" -> Tasks.forResult(null)
            else -> task
        }
    }


}
