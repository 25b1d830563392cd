/*
 * Defers building the "Error - " log text for a BleException, formatted through
 * NetworkAddresses.diskSpacePlugin, until invoke is called.
 */
package app.printer.stage

import app.error.BleException
import app.bluetooth2.NetworkAddresses

class ErrorMessage(private val error: BleException, private val variant: Int = 0) : Function0<Any> {
    override fun invoke(): Any {
        return "Error - ${NetworkAddresses.diskSpacePlugin.format(this.error)}";
    }
}
