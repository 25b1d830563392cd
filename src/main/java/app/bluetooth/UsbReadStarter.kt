/*
 * Moves UsbReadLoop onto the IO dispatcher, since its blocking stream reads must not run on
 * Default threads.
 */
package app.bluetooth

import app.util.TimerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.FileInputStream

internal suspend fun UsbReadStarter(
    cd: TimerHolder,
    parcelDescriptor: FileInputStream,
    usbConnection: UsbConnection
) = withContext(Dispatchers.IO) {
    UsbReadLoop(cd, parcelDescriptor, usbConnection)
}
