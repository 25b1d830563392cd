/*
 * Makes the companion's siteLocalAddresses answer only the loopback address; this takes effect
 * only because the test configuration instruments app.bluetooth2.
 */
package app.printer.star

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.InetAddress

/** Plays a host on a local network: the loopback address stands for its site-local address. */
@Implements(className = "app.bluetooth2.NetworkAddresses\$Companion", isInAndroidSdk = false)
class ShadowSiteLocalAddresses {
    @Implementation
    fun siteLocalAddresses(): ArrayList<InetAddress> = arrayListOf(InetAddress.getLoopbackAddress())
}
