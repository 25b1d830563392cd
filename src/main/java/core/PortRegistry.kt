/*
 * ports is a plain ArrayList, which is not thread-safe, so concurrent access to it needs lock
 * held.
 */
package core

import app.bluetooth.BaseConnection
import java.util.concurrent.locks.ReentrantLock

/** The ports open in this process, so a second open of the same printer is seen as in use. */
object PortRegistry {
    val lock = ReentrantLock()
    val ports: MutableList<BaseConnection> = ArrayList()
}
