/*
 * Reads printer status by feeding raw item chunks to a BasicParser built for the current
 * emulation, polling until a parsed StatusResponse appears or the timeout passes. reset writes a
 * fixed command, and peekStatus just reuses parseStatus.
 */
package app.printer.stage

import app.error.BleException
import app.error.messages.MessageCode
import printer.StatusResponse
import app.bluetooth.BaseConnection
import app.bluetooth2.Command
import app.usb.frame.BasicParser
import app.usb.frame.ParseStatus
import device.util.captureCaller

class StatusReader(source: BaseConnection) : AbstractStatusReader(source) {
    override fun clear() {
        throw NullPointerException()
    }


    public override fun reset(timeout: Int) {
        // Writes the four-item ESC, RS, 'a', 3 command within timeout.
        val payload = listOf(Command.ESC.value, Command.RS.value, 'a'.code.toByte(), 3.toByte());
        write(timeout, payload);
    }

    override fun parseStatus(timeoutMillis: Int): StatusResponse {
        var response: StatusResponse? = null;
        val startTime: Long = System.currentTimeMillis();
        while (true) {
            response = null;
            var responses = 0;
            // Drains the connection in chunks of up to 0x400 items, with a fresh parser on each
            // pass, and keeps the last successful parse. It stops on an empty read, or once a
            // chunk is fully spanned by the parse and at least two successes have been seen.
            do {
                val parser = BasicParser(this.emulation);
                val items = readItems(0x400);
                val result = parser.parse(items.size, items);
                val span = result.range.upper - result.range.lower;
                if (result.state == ParseStatus.Success) {
                    responses++;
                    response = parser.getInfo();
                }
            } while (items.isNotEmpty() && (span != items.size || 2 > responses));
            if (response != null) {
                break;
            }
            var elapsed: Long = 0;
            if (startTime >= 0) {
                elapsed = System.currentTimeMillis() - startTime;
            }
            // With timeoutMillis 0, a pass that finds nothing ends the loop at once. Otherwise the
            // loop sleeps 10 ms between passes.
            if (timeoutMillis <= elapsed) {
                break;
            }
            Thread.sleep(10);
        }

        if (response == null) {
            val error = BleException(MessageCode.RequestTimedOut.message(), 1)
            captureCaller(this).log(ErrorMessage(error));
            throw error;
        }
        return response
    }


    public override fun peekStatus(timeoutMillis: Int): StatusResponse {
        return parseStatus(timeoutMillis);
    }
}
