/*
 * EMPTY exposes EmptyCoroutineContext as a field that Java can read statically.
 */
package contexts

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Shared coroutine contexts. */
object CoroutineDispatchers {
    @JvmField
    val EMPTY: CoroutineContext = EmptyCoroutineContext
}
