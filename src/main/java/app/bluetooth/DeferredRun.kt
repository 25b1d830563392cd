/*
 * Polls the port every 10 ms until bytes arrive or the timeout passes, then takes the bytes it
 * saw.
 */
package app.bluetooth

/** Waits up to timeoutMillis for the USB printer to send something and returns what it sent. */
internal fun DeferredRun(cd: UsbPortConnection, timeoutMillis: Int): List<Byte> {
    val start = System.currentTimeMillis()
    while (true) {
        val received = cd.readAll()
        if (received.isNotEmpty() || System.currentTimeMillis() - start >= timeoutMillis) {
            // Takes only the bytes this readAll counted, so later arrivals stay queued; after a
            // timeout with nothing received, the range runs from 0 to 0.
            return cd.readRange(android.util.Range(0, received.size))
        }
        Thread.sleep(10)
    }
}
