/*
 * Emulated status parser that returns the first offset's result immediately, even a failure.
 */
package app.usb.frame

import printer.Emulation

class FlaggedParser(emulation: Emulation) : EmulatedParser(emulation) {
    val flagSet: Boolean = true

    override fun isFlagSet(): Boolean {
        return flagSet
    }
}
