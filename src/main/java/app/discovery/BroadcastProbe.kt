/*
 * Sends two UDP probes, built for two protocol versions, to one address and listens for a fixed
 * window, passing each reply the parser accepts to the listener. This send-and-listen cycle
 * repeats until the shared stop holder reports stopped. Exceptions inside the cycle are swallowed,
 * so the socket is closed only once stop is seen.
 */
package app.discovery

import app.error.BleException
import app.error.messages.MessageCode
import app.util.TimerHolder
import device.util.captureCaller
import printer.PrintErrorMessage
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import app.usb.frame.ParseStatus

class BroadcastProbe(
    val address: String,
    val callback: ScanListener,
    val stopFlag: TimerHolder
) {

    companion object {
        private const val DEVICE_PORT = 22222
        private const val MAX_UDP_LENGTH = 1024
        /**
         * Each receive blocks at most this long before throwing, which is what lets the window and
         * the stop flag be rechecked about every 10 ms.
         */
        private const val SOCKET_TIMEOUT_MS = 10
        private const val POLL_DURATION_MS = 500L
    }

    suspend fun run() {
        // Prepare handler
        val handler = DiscoveryReplyParser(20, false)
        // Prepare probes
        val probePrivet = RequestPackets.build(ProtocolVersion.V4_0_0)
        val probeHelloDevice = RequestPackets.build(ProtocolVersion.V1_0_0)
        // Prepare socket
        val targetAddress = InetAddress.getByName(address)
        val udpSocket = DatagramSocket()
        do {
            try {
                // Send both probes
                udpSocket.send(DatagramPacket(probePrivet.toByteArray(), probePrivet.size, targetAddress, DEVICE_PORT))
                Thread.sleep(10)
                udpSocket.send(DatagramPacket(probeHelloDevice.toByteArray(), probeHelloDevice.size, targetAddress, DEVICE_PORT))
                // Wait for responses
                val startTime: Long = System.currentTimeMillis()
                do {
                    val responseBytes = ByteArray(MAX_UDP_LENGTH)
                    val response = DatagramPacket(responseBytes, MAX_UDP_LENGTH)
                    // Set short UDP timeout
                    udpSocket.soTimeout = SOCKET_TIMEOUT_MS
                    // Check timeout (multiple exit conditions)
                    val elapsedTime: Long = if (startTime < 0L) 0L else (System.currentTimeMillis() - startTime)
                    // This break leaves only the listening loop; the outer loop then resends both
                    // probes unless stop was requested.
                    if (POLL_DURATION_MS < elapsedTime || stopFlag.stopped) {
                        break
                    }
                    // A receive that times out throws SocketTimeoutException, which the catch
                    // below swallows, so an empty 10 ms wait simply loops again.
                    try {
                        // Receive UDP packet
                        udpSocket.receive(response)
                        // The list holds the whole 1024-byte buffer, so response.length is passed
                        // alongside it as the received size.
                        val resultParcel = response.data.toList()
                        if (handler.parse(response.length, resultParcel).state == ParseStatus.Success) {
                            val result = handler.result
                            if (result != null) {
                                callback.onResult(result)
                                // Inside do-while(true) this goes straight to another receive,
                                // still bounded by the same window.
                                continue
                            }
                            // A successful parse without a result is reported and treated as a failure
                            val error = BleException(MessageCode.defaultMessage(), 5)
                            captureCaller(handler).report(PrintErrorMessage(error, 5))
                            throw error
                        }
                    } catch (ignored: Exception) {
                        // Try again
                    }
                    // Keep trying for the full poll duration
                } while (true)
                // The poll is done (with or without results); repeat until stopped
            } catch (e: Exception) {
                // Ignore and try again
            }
        } while (!stopFlag.stopped)
        udpSocket.close()
    }

}
