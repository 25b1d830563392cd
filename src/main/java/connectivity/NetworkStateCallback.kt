/*
 * available starts false and flips on onAvailable and onLost. It is volatile, so threads that poll
 * it see the callback's writes.
 */
package connectivity

import android.net.ConnectivityManager
import android.net.Network

/** Tracks whether a network is available. */
class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    @Volatile
    @JvmField
    var available = false

    override fun onAvailable(network: Network) {
        available = true
    }

    override fun onLost(network: Network) {
        available = false
    }
}
