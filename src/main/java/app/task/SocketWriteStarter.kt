/*
 * Both IntRefs are shared with whoever built this runnable, so that caller sees writeStart grow by
 * blockSize once run returns.
 */
package app.task

import java.net.Socket
import kotlin.jvm.internal.Ref

/** Writes one block to the socket and advances writeStart past it. */
class SocketWriteStarter(
    private val socket: Socket,
    private val block: ByteArray,
    private val blockSize: Ref.IntRef,
    private val writeStart: Ref.IntRef,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val output = socket.getOutputStream()
        output.write(block, 0, blockSize.element)
        output.flush()
        // This line is reached only if write and flush succeed, so an IOException leaves
        // writeStart unchanged.
        writeStart.element += blockSize.element
    }
}
