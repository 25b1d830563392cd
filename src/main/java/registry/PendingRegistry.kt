package registry

import bridge.MethodResult
import java.util.concurrent.ConcurrentHashMap

/** The platform-channel calls still waiting for their reply, by call id. */
object PendingRegistry {
    @JvmStatic
    val pending: MutableMap<String, MethodResult> = ConcurrentHashMap()
}
