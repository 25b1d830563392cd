/*
 * Provides a TCP socket connection to a LAN device: resolveDevice checks the identifier and
 * resolves it to a DiscoveredDevice, open connects a Socket to that device's address on the given
 * port and launches startSocketRead, and write sends data in time-limited 1024-byte blocks. The
 * calls must come in that order, because open fails without a device and write fails without a
 * socket. Received bytes are taken from the shared buffer by readBytes, readRange and readAll.
 * connectTimer is passed to the read task and its stopped flag is set by close, which then drains
 * and releases the socket and clears the buffer.
 */
package app.bluetooth

import android.system.ErrnoException
import android.system.OsConstants
import android.util.Range
import app.bluetooth2.NetworkAddresses
import buffer.DataQueue
import app.discovery.DiscoveredDevice
import app.discovery.DiscoveryResolver
import app.error.BleException
import app.error.InterfaceUnavailableException
import app.error.ErrorCode
import app.error.RetryException
import app.error.messages.MessageCode
import printer.JobErrorMessage
import printer.PrintErrorMessage
import app.task.SocketWriteStarter
import app.util.TimerHolder
import com.starmicronics.stario10.InterfaceType
import device.util.captureCaller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Timer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref

class LanConnection(identifier: String, private val port: Int): BaseConnection(identifier) {
    /**
     * Filled by resolveDevice and read by open and getIdentifiers; once set, resolveDevice does
     * nothing more.
     */
    var device: DiscoveredDevice? = null
    /**
     * Non-null only between a successful connect and close, so it doubles as the open state and
     * the write precondition.
     */
    private var socket: Socket? = null
    /**
     * Queue that the read methods take from; close empties it.
     */
    val buffer = DataQueue<Byte>()
    /**
     * Its stopped flag is shared with the read task launched in open.
     */
    private val connectTimer = TimerHolder(6)

    override fun readRange(range: Range<Int>): List<Byte> = buffer.takeRange(range).toList()

    // 按块写入，每块在单独线程中限时完成，超时则取消
    override fun write(timeout: Int, data: List<Byte>) {
        // Start of a single deadline that all blocks share, not a per-block limit.
        val t1 = System.currentTimeMillis()
        socket?.run {
            // writeStart and blockSize are Ref holders handed to SocketWriteStarter, so the loop
            // sees whatever that task stores in them; the loop body itself never advances
            // writeStart.
            val writeStart = Ref.IntRef()
            try {
                val blockSize = Ref.IntRef()
                blockSize.element = 1024
                val writeBuffer = data.toByteArray()
                while (writeStart.element < data.size) {
                    // Shrinks the last block to the remaining bytes, e.g. 2500 bytes give blocks
                    // of 1024, 1024 and then 452.
                    if (data.size - writeStart.element < blockSize.element) {
                        blockSize.element = data.size - writeStart.element
                    }
                    val blockBuffer = writeBuffer.copyOfRange(
                        writeStart.element, writeStart.element + blockSize.element
                    )
                    // A fresh single-thread executor per block lets a stuck write be interrupted
                    // with cancel(true) and the thread discarded.
                    val executorService = Executors.newSingleThreadExecutor()
                    val future = executorService.submit(
                        SocketWriteStarter(
                            this, blockBuffer, blockSize, writeStart, 3
                        )
                    )
                    var t2 = 0L
                    if (t1 >= 0L) {
                        t2 = System.currentTimeMillis() - t1
                    }
                    try {
                        // Waits only for what is left of the deadline: with timeout 5000 and 1200
                        // ms already spent, this waits at most 3800 ms; once the budget is used
                        // up, a block that has not finished times out at once.
                        future.get(timeout - t2, TimeUnit.MILLISECONDS)
                    } catch (e: TimeoutException) {
                        future.cancel(true)
                        executorService.shutdownNow()
                        throw RetryException("")
                    } catch (e: Throwable) {
                        executorService.shutdownNow()
                        throw e
                    }
                    executorService.shutdownNow()
                    // Logs each block only after it completed within the deadline.
                    this@LanConnection.captureCaller().report(TransferLogMessage(2, blockBuffer))
                }
            } catch (e: RetryException) {
                // A block that missed the deadline goes to the caller as is, so it can retry.
                throw e
            } catch (e: Exception) {
                // Any other exception from the block loop is reported and rethrown as WriteFailed.
                val exception = BleException(MessageCode.WriteFailed.message(), 1)
                this@LanConnection.captureCaller().report(PrintErrorMessage(exception, 10))
                throw exception
            }
        } ?: run {
            // Writing before open has succeeded fails as not ready with code 5.
            val exception = BleException(MessageCode.notReadyMessage(), 5)
            captureCaller().report(PrintErrorMessage(exception, 23))
            throw exception
        }
    }

    override fun getInterfaceType(): InterfaceType = InterfaceType.Lan

    // 尝试发现当前对象所对应的设备，以便于下一步建立链接
    override fun resolveDevice(timeout: Int) {
        // Resolution runs only once; an already resolved device is kept.
        this.device ?: run {
            val unknownIdentifier = identifier
            // The fixed sentinel identifier skips the format checks and is passed to the resolver
            // as is.
            val result = if (unknownIdentifier == "FirstFoundDevice__DefinedByStar") {
                true
            } else {
                val regexIP = Regex("^(([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])[.]){3}([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")
                if (unknownIdentifier != null && regexIP.matches(unknownIdentifier)) {
                    true
                } else {
                    // Six hex pairs, each of the first five optionally followed by ':' or '-', so
                    // both "00:11:62:AA:BB:CC" and "001162AABBCC" match.
                    val regexMac = Regex("^([0-9A-Fa-f]{2}[:-]?){5}[0-9A-Fa-f]{2}$")
                    unknownIdentifier != null && regexMac.matches(unknownIdentifier)
                }
            }
            if (!result) {
                val exception = BleException(MessageCode.InvalidIdentifier.message(), 0)
                captureCaller().report(PrintErrorMessage(exception, 4))
                throw exception
            }
            // Only identifiers that passed a check reach the resolver; an invalid one throws
            // InvalidIdentifier with code 0 before any lookup.
            device = DiscoveryResolver.resolve(timeout, unknownIdentifier)
        }
    }

    // 设备标识列表
    override fun getIdentifiers(): ArrayList<String> {
        // The list holds either just the identifier, or the identifier plus address and name.
        val list = ArrayList<String>().apply {
            add(identifier)// 初始标识
        }
        device?.run {
            val ipAddress = address
            val deviceName = name
            // Address and name are added together or not at all, so the list never has two
            // entries.
            if (ipAddress != null && deviceName != null) {
                list.add(ipAddress)
                list.add(deviceName)
            }
        }
        return list
    }

    // 通过解析工具获取到的设备建立链接
    override fun open(timeout: Int) {
        val t1 = System.currentTimeMillis()
        // Without a resolved device the else branch throws OpenFailed with code 1.
        device?.run {
            try {
                val socketAddress = InetSocketAddress(address, port)
                val client = Socket()
                var t2 = 0L
                if (t1 >= 0L) {
                    t2 = System.currentTimeMillis() - t1
                }
                // Connect gets only what is left of the caller's timeout after the time already
                // spent in this method.
                client.connect(socketAddress, timeout - t2.toInt())
                // socket is set only after connect succeeds, so write reports not ready until
                // then.
                socket = client
                // 开启读线程
                connectTimer.run {
                    // Cancels the holder's previous Timer and installs a new one, so a reopen does
                    // not keep the old Timer.
                    timer = true.run {
                        timer.cancel()
                        Timer()
                    }
                    // Reset before launching the read task, since close leaves it true.
                    stopped = false
                    // Blocking reads on this socket give up after 10 ms with a
                    // SocketTimeoutException instead of blocking indefinitely.
                    client.soTimeout = 10
                    // 开启一个读线程
                    CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
                        startSocketRead(connectTimer, client, this@LanConnection)
                    }
                }
            } catch (e: Exception) {
                // The errno is looked up on the cause, the wrapped ErrnoException, not on the
                // thrown exception itself.
                val cause = e.cause
                // 连接被拒绝时视为设备被其他主机占用
                val exception = if (cause is ErrnoException && cause.errno == OsConstants.ECONNREFUSED) {
                    BleException(MessageCode.TheDeviceIsInUseByAnotherHost.message(), 2)
                } else {
                    BleException(MessageCode.OpenFailed.message(), 1)
                }
                this@LanConnection.captureCaller().report(JobErrorMessage(exception, 3))
                throw exception
            }
        } ?: run {
            val exception = BleException(MessageCode.OpenFailed.message(), 1)
            captureCaller().report(PrintErrorMessage(exception, 9))
            throw exception
        }
    }

    override val isOpen: Boolean
        get() = socket != null

    /**
     * Returns whatever the buffer's takeBatch yields for this timeout.
     */
    override fun readBytes(timeout: Int): List<Byte> {
        val bytes = buffer.takeBatch(timeout)
        return bytes.toList()
    }

    override fun readAll(): List<Byte> {
        val bytes = buffer.peekBatch(65535)
        return bytes.toList()
    }

    /**
     * Fails with NetworkUnavailable when NetworkAddresses.siteLocalAddresses() returns an empty
     * collection.
     */
    override fun checkAvailable() {
        if (NetworkAddresses.siteLocalAddresses().isEmpty()) {
            val exception = InterfaceUnavailableException(
                MessageCode.NetworkUnavailable.message(), ErrorCode.NetworkUnavailable
            )
            captureCaller().report(PrintErrorMessage(exception, 2))
            throw exception
        }
    }

    override fun close() {
        // Flush and half-close the output first, then drain queued input, and only then shut down
        // the input; an exception anywhere in this block skips the rest of it.
        try {
            socket?.getOutputStream()?.flush()
            try {
                socket?.shutdownOutput()
            } catch (e: Exception) {}
            // Drained bytes are discarded; the loop ends only on an empty batch and pauses 10 ms
            // after each non-empty one.
            while (true) {
                if (readBytes(1024).isEmpty()) {
                    break
                } else {
                    Thread.sleep(10)
                }
            }
            socket?.shutdownInput()
        } catch (e: Exception) {}
        // Set after the drain so the read task is still running while leftover data is drained.
        connectTimer.stopped = true
        // Each close step has its own try so one failure does not skip the remaining releases.
        try {
            socket?.getInputStream()?.close()
        } catch (e: Exception) {}
        try {
            socket?.getOutputStream()?.close()
        } catch (e: Exception) {}
        try {
            socket?.close()
        } catch (e: Exception) {}
        // Clearing the socket makes isOpen false and makes later writes fail as not ready.
        socket = null
        buffer.clearQueue()
    }
}
