/*
 * Derives the dotted IPv4 subnet mask of the interface that owns an address, using that
 * interface's first IPv4 prefix length.
 */
package device.util

import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface

fun subnetMask(address: Inet4Address): String {
	val networkInterface = NetworkInterface.getByInetAddress(address)
	val networkPrefixLength = networkInterface.interfaceAddresses.first { it.address is Inet4Address }.networkPrefixLength
	// Example: prefix 24 shifts left by 8, so the low 32 bits read 255.255.255.0.
	val mask: Long = (0xffffffffL shl 32 - networkPrefixLength)
	val bytes = byteArrayOf(
		(mask and 0xff000000L shr 24).toByte(),
		(mask and 0x00ff0000L shr 16).toByte(),
		(mask and 0x0000ff00L shr 8).toByte(),
		(mask and 0x000000ffL).toByte()
	)
	return InetAddress.getByAddress(bytes).hostAddress
}
