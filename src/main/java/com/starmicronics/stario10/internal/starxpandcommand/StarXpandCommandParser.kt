/*
 * Turns a StarXpand command string into printer bytes by handing it to a native parser, along with
 * names for the emulation and the model. Both names are resolved when the parser is built. An
 * Unknown emulation, or a model with no entry in profiles, therefore throws a BleException with
 * code 5 at construction rather than on parse.
 */
package com.starmicronics.stario10.internal.starxpandcommand

import app.device.profiles
import app.error.BleException
import app.error.messages.MessageCode
import device.util.captureCaller
import printer.DeviceModel
import printer.Emulation

internal class StarXpandCommandParser(emulation: Emulation, model: DeviceModel) {

    private val emulationName = when (emulation) {
        Emulation.EscPos -> "EscPos"
        Emulation.EscPosMobile -> "EscPosMobile"
        Emulation.StarDot -> "StarDot"
        Emulation.StarLine -> "StarLine"
        Emulation.StarGraphic -> "StarGraphic"
        Emulation.StarPRNT -> "StarPRNT"
        Emulation.Unknown -> {
            val error = BleException(MessageCode.unsupportedPrinterMessage(), 5)
            captureCaller().debug { error.toString() }
            throw error
        }
    }

    /**
     * The model name comes from the model's profile rather than from the enum, so the native side
     * receives the profile's name.
     */
    private val modelName: String = profiles[model]?.name
        ?: run {
            val error = BleException(MessageCode.unsupportedPrinterMessage(), 5)
            captureCaller().debug { error.toString() }
            throw error
        }

    /**
     * Loads the native library before each native call, then boxes the returned byte array into a
     * List.
     */
    fun parse(data: String): List<Byte> {
        System.loadLibrary("StarXpandCommandParser")
        return a(data, emulationName, modelName).toList()
    }

    // Native parser; the name is bound to the JNI symbol.
    private external fun a(command: String, emulation: String, model: String): ByteArray
}
