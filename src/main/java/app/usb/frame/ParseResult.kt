/*
 * Pairs a parse status with a frame range; Range(-1, -1) means no frame.
 */
package app.usb.frame

import android.util.Range

data class ParseResult(val state: ParseStatus, val range: Range<Int>) {
    constructor(state: ParseStatus) : this(state, Range(-1, -1))
}
