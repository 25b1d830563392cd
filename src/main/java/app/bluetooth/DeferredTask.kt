/*
 * Runs DeferredRun with the given connection and timeout on the IO dispatcher and suspends until
 * it returns.
 */
package app.bluetooth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeferredTask(cd: UsbPortConnection, timeoutMillis: Int) =
    withContext(Dispatchers.IO) { DeferredRun(cd, timeoutMillis) }
