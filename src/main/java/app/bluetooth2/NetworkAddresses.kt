/*
 * Collects every site-local address from the device's network interfaces, such as IPv4 addresses
 * in 10.x, 172.16–31.x or 192.168.x. The companion also keeps shared AppHelper and DiskSpacePlugin
 * instances.
 */
package app.bluetooth2

import app.diskspace.AppHelper
import app.diskspace.DiskSpacePlugin
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

abstract class NetworkAddresses {
    companion object {
        val appHelper = AppHelper(7)

        val diskSpacePlugin = DiskSpacePlugin()

        fun siteLocalAddresses(): ArrayList<InetAddress> {
            val addresses = ArrayList<InetAddress>()
            try {
                val interfaces = NetworkInterface.getNetworkInterfaces()
                while (interfaces.hasMoreElements()) {
                    val networkInterface = interfaces.nextElement()
                    for (interfaceAddress in networkInterface.interfaceAddresses) {
                        // Loopback, link-local and public addresses are skipped.
                        if (interfaceAddress.address.isSiteLocalAddress) {
                            addresses += interfaceAddress.address
                        }
                    }
                }
            } catch (e: SocketException) {
                // Return whatever was collected before the failure
            }
            return addresses
        }
    }
}
