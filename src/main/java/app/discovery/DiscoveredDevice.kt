/*
 * Holds one printer's discovery data. matches normalises macAddress by dropping colons and dashes
 * and uppercasing, so "0a:1b-2c" equals mac "0A1B2C"; a null macAddress never matches by MAC.
 */
package app.discovery

/** A LAN printer found by discovery, or named directly by its IPv4 address. */
class DiscoveredDevice(
    val address: String?,
    val name: String? = null,
    val model: String? = null,
    val macAddress: String? = null,
) {
    /** Whether this device is the one identifier names: by IPv4 address, by MAC or as the first found. */
    fun matches(identifier: String, mac: String): Boolean =
        identifier == "FirstFoundDevice__DefinedByStar" || identifier == address ||
            macAddress?.replace(":", "")?.replace("-", "")?.uppercase() == mac

    override fun toString() = "{address: $address, name: $name, model: $model, macAddress: $macAddress}"
}
