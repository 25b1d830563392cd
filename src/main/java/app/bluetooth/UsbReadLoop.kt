/*
 * Repeatedly reads up to 1024 bytes from the accessory stream into the connection's buffer,
 * logging each batch, until the stopped flag is set; read errors are ignored and each pass pauses
 * 10 ms.
 */
package app.bluetooth

import app.util.TimerHolder
import device.util.captureCaller
import kotlinx.coroutines.delay
import java.io.FileInputStream

internal suspend fun UsbReadLoop(
    cd: TimerHolder,
    parcelDescriptor: FileInputStream,
    usbConnection: UsbConnection
) {
    while (!cd.stopped) {
        try {
            val bufferSize = 1024
            val readBuffer = ByteArray(bufferSize)
            val readCount = parcelDescriptor.read(readBuffer, 0, bufferSize)
            // End of stream (-1) appends nothing, while a zero count appends an empty batch.
            if (readCount >= 0) {
                val bytes = readBuffer.slice(0 until readCount).toByteArray()
                usbConnection.buffer.appendValues(bytes.toList())
                usbConnection.captureCaller().report(TransferLogMessage(5, bytes))
            }
        } catch (e: Exception) {}
        delay(10)
    }
}
