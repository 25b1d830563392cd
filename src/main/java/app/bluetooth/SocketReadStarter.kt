/*
 * Runs a receive loop for a LanConnection on the IO dispatcher until the timer reports stopped,
 * appending each chunk read from the socket to the connection's buffer.
 */
package app.bluetooth

import app.util.TimerHolder
import device.util.captureCaller
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun startSocketRead(timer: TimerHolder, socket: Socket, connection: LanConnection) {
    return withContext(Dispatchers.IO) {
        while (!timer.stopped) {
            try {
                val buffer = ByteArray(1024)
                // Reads up to 1024 bytes. Exceptions are ignored, and stop is noticed only after
                // the current read returns.
                val size = socket.inputStream.read(/*buffer = */buffer, /*offset = */0, /*count = */1024)
                if (size >= 0) {
                    val data = buffer.slice(0 until size).toByteArray()
                    connection.buffer.appendValues(data.toList())
                    captureCaller(connection).log { "receive: ${data.contentToString()}" }
                }
            } catch (e: Exception) {
            }
            delay(10)
        }
    }
}
