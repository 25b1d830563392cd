package app.printer.stage

import app.printer.model.BleException
import app.bluetooth2.NetworkAddresses

/**
 * Same form as StatusMessage: the description is built only when invoked.
 */
class ErrorMessage(private val error: BleException) : Function0<Any> {
    override fun invoke(): Any {
        return "Error - ${NetworkAddresses.lock.describe(this.error)}";
    }
}
