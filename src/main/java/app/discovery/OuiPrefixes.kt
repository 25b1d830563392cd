/*
 * A fixed set of colon-separated, uppercase three-octet address prefixes.
 */
package app.discovery

/** Bluetooth address prefixes (IEEE OUI) of the printer maker's Bluetooth modules. */
object OuiPrefixes {
    val mmac: Set<String> = setOf("00:11:62", "00:12:F3")
}
