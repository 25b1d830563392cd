/*
 * Emulated status parser that skips over non-matching bytes instead of stopping at the first one.
 */
package app.usb.frame

import printer.Emulation

class BasicParser(emulation: Emulation) : EmulatedParser(emulation) {

    override fun isFlagSet(): Boolean {
        return false
    }
}
