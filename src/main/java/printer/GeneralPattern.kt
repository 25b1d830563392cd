/*
 * Subclasses implement both timed steps and provide the AbstractStatusReader they work through.
 */
package printer

import app.printer.stage.AbstractStatusReader

/** A print job's protocol: sendPrintJob before the data, awaitPrint after it. */
abstract class GeneralPattern {
    abstract fun awaitPrint(timeout: Int)
    abstract fun sendPrintJob(timeout: Int)
    abstract fun reader(): AbstractStatusReader
}
