package reply

import java.util.concurrent.CompletableFuture

/** A reply to a call, completed once. */
class Reply {
    @JvmField
    val result = CompletableFuture<Any?>()

    fun complete(value: Any?) {
        result.complete(value)
    }
}
