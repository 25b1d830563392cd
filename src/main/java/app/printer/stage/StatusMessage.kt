/*
 * Defers building the "Status - " log text for a StatusResponse, formatted through
 * NetworkAddresses.diskSpacePlugin, until invoke is called.
 */
package app.printer.stage

import printer.StatusResponse
import app.bluetooth2.NetworkAddresses

class StatusMessage(private val status: StatusResponse, private val variant: Int = 0) : Function0<Any> {
    override fun invoke(): Any {
        return "Status - ${NetworkAddresses.diskSpacePlugin.format(this.status)}";
    }
}
