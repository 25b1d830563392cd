package connectivity

import android.net.ConnectivityManager

/** Watches connectivity through [connectivityManager]. */
class NetworkMonitor(@JvmField val connectivityManager: ConnectivityManager)
