/*
 * reset sends the four-byte command through the reader in a single write with the caller's
 * timeout.
 */
package printer

import app.bluetooth2.Command
import app.printer.stage.AbstractStatusReader

/** Puts a Star printer back into sending its status on request (ESC RS 'a' 3). */
class StatusResetter(private val reader: AbstractStatusReader) {
    fun reset(timeout: Int) {
        reader.write(timeout, listOf(Command.ESC.value, Command.RS.value, 'a'.code.toByte(), 3))
    }
}
