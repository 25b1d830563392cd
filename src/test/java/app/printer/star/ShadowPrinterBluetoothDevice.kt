/*
 * Swaps in a BluetoothDevice shadow so that the insecure RFCOMM call returns a shadow-backed
 * socket that a test thread can find and serve.
 */
package app.printer.star

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID

/** Hands out an RFCOMM socket for the insecure call too, and keeps the last one so a test can play the device on it. */
@Implements(BluetoothDevice::class)
class ShadowPrinterBluetoothDevice : ShadowBluetoothDevice() {
    @Implementation
    protected fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
        Shadow.newInstanceOf(BluetoothSocket::class.java).also { created = it }

    companion object {
        /**
         * Volatile because a test's player thread polls it while the code under test sets it on
         * another thread; tests reset it to null before each run.
         */
        @Volatile
        var created: BluetoothSocket? = null
    }
}
