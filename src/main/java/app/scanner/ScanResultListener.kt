/*
 * The result is typed Any?, so a listener must check its type and handle null itself.
 */
package app.scanner

/** Told of each scan result. */
fun interface ScanResultListener {
    fun onScanResult(result: Any?)
}
