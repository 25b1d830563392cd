package app.printer.star

import M4.a_2
import android.content.Context

/** A print connection to a Star printer. (Smallest form; the Star part writes the full one with its ports.) */
class StarPrinterConnection(private val settings: a_2, private val context: Context) {
    suspend fun print(commandJson: String) {
        throw UnsupportedOperationException("No Star port for ${settings.a}:${settings.b}")
    }
}
