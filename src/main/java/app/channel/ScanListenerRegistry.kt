/*
 * Scanner host that keeps its result listeners in a plain public list, in the order they were
 * added.
 */
package app.channel

import app.host.ScannerHost
import app.scanner.ScanResultListener

/** A scanner host that keeps its scan result listeners. */
class ScanListenerRegistry : ScannerHost {
    @JvmField
    val listeners = ArrayList<ScanResultListener>()
}
