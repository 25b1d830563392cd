/*
 * Four dot-separated numbers from 0 to 255 without leading zeros become a device directly.
 * Anything else, including a part such as "07", goes to findDevice with the timeout.
 */
package app.discovery

import app.bluetooth2.NetworkAddresses

/** Turns a LAN identifier into a device: an IPv4 address as it stands, anything else by discovery. */
object DiscoveryResolver {
    private val ipv4 = Regex("^(([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])[.]){3}([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")

    fun resolve(timeout: Int, identifier: String): DiscoveredDevice =
        if (ipv4.matches(identifier)) DiscoveredDevice(identifier)
        else NetworkAddresses.appHelper.findDevice(timeout, identifier)
}
