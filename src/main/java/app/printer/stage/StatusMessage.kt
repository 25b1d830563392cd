package app.printer.stage

import app.printer.model.StatusResponse
import app.bluetooth2.NetworkAddresses

/**
 * The text is built only when invoked, not when passed to log.
 */
class StatusMessage(private val status: StatusResponse) : Function0<Any> {
    override fun invoke(): Any {
        return "Status - ${NetworkAddresses.lock.describe(this.status)}";
    }
}
