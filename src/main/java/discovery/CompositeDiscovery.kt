/*
 * Blocks the caller while all managers run discovery concurrently on the IO dispatcher with the
 * same timeout. Their results are joined in manager order and equal duplicates are dropped; one
 * failing manager fails the whole call.
 */
package discovery

import android.content.Context
import com.starmicronics.stario10.DiscoveredPrinter
import com.starmicronics.stario10.DiscoveryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

/** Runs several discoveries side by side and joins what they find. */
class CompositeDiscovery(private val managers: List<DiscoveryManager>, private val context: Context) : DiscoveryManager {
    override fun discover(timeoutMillis: Int): List<DiscoveredPrinter> = runBlocking(Dispatchers.IO) {
        managers.map { async { it.discover(timeoutMillis) } }.awaitAll().flatten().distinct()
    }
}
