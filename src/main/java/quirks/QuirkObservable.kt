/*
 * config is volatile, so set is seen across threads; fetchData's future is already complete and
 * keeps the config of call time.
 */
package quirks

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/** Holds the current quirk settings; fetchData gives them as a future. */
class QuirkObservable(@Volatile private var config: QuirkConfig) {
    fun set(value: QuirkConfig) {
        config = value
    }

    fun fetchData(): Future<*> = CompletableFuture.completedFuture(config)
}
