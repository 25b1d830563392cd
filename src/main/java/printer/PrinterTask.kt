/*
 * Drives a print exchange with a status reader by sending six-byte command groups and checking
 * device status; in both methods, variant chooses between two command families. Each call starts
 * one ElapsedTimer and gives every device call the remaining budget, timeout minus elapsed time,
 * so all steps share a single timeout. Variant 0 polls peekStatus every 100 ms until it sees the
 * state value it waits for. The other variant sends one query, checks the reply's first byte, then
 * reads status once. Failures are logged through captureCaller(...).log with a message object
 * whose variant differs by call site, then thrown.
 */
package printer

import app.bluetooth2.Command
import app.printer.stage.AbstractStatusReader
import app.printer.stage.StatusMessage
import app.error.BleException
import app.error.ErrorCode
import app.error.ProtocolException
import app.error.RetryException
import app.error.messages.MessageCode
import device.util.captureCaller
import timing.ElapsedTimer

/**
 * Runs a print job on [device]; [variant] 0 uses the ESC GS ETX commands, any other value the ESC FS NAK commands.
 */
class PrinterTask(val device : AbstractStatusReader, val variant : Int) : GeneralPattern()
{
    //region GeneralPattern
    override fun awaitPrint(timeout : Int)
    {
        // Only a variant of exactly 0 takes the first branch; every other value, negatives
        // included, takes the else branch.
        when (variant)
        {
            0 ->
            {
                // Built before the commands but started only just before the write, so the budget
                // counts device I/O and polling, not setup.
                val coroutineManager = ElapsedTimer()
                // The three six-byte commands go out together in one write call, in declaration
                // order.
                val bytesToWrite : MutableList<Byte?> = ArrayList()

                // Each command is the three Command bytes, a selector byte and two zero bytes. The
                // three commands here differ only in the selector: 1, 4 and 0.
                val printEndFull : Array<Byte?> = arrayOf(
                    Command.ESC.value,
                    Command.GS.value,
                    Command.ETX.value,
                    0x01.toByte(),
                    0x00.toByte(),
                    0x00.toByte()
                )
                val printEndHalf : Array<Byte?> = arrayOf(
                    Command.ESC.value,
                    Command.GS.value,
                    Command.ETX.value,
                    0x04.toByte(),
                    0x00.toByte(),
                    0x00.toByte()
                )
                val printEndCancel : Array<Byte?> = arrayOf(
                    Command.ESC.value,
                    Command.GS.value,
                    Command.ETX.value,
                    0x00.toByte(),
                    0x00.toByte(),
                    0x00.toByte()
                )

                coroutineManager.start()
                bytesToWrite.addAll(printEndFull.toList())
                bytesToWrite.addAll(printEndHalf.toList())
                bytesToWrite.addAll(printEndCancel.toList())

                try
                {
                    // Every device call gets the budget left at that moment; with timeout 5000 and
                    // 120 ms elapsed, this write gets 4880.
                    device.write(timeout - coroutineManager.elapsed().toInt(), bytesToWrite)
                    while (true)
                    {
                        val status = device.peekStatus(timeout - coroutineManager.elapsed().toInt())
                        captureCaller(device).log(StatusMessage(status, 1))
                        // The error flag is tested before the state, so an error wins even when
                        // the state already reads 1.
                        if (status.hasError)
                            throw BleException(MessageCode.DeviceHasError.message(), ErrorCode.DeviceHasError)
                        // State value 1 ends the wait normally, and any other value keeps polling
                        // until elapsed time exceeds timeout. The test is strict, so an elapsed
                        // time equal to timeout polls once more.
                        when (status.state.value)
                        {
                            (1) ->
                                return
                            else ->
                            {
                                if (timeout < coroutineManager.elapsed())
                                    // The empty RetryException only serves as a signal for the
                                    // catch below, which turns it into a timeout error.
                                    throw RetryException("")
                            }
                        }
                        Thread.sleep(100)
                    }
                }
                catch (e : Exception)
                {
                    // Any failure in the write or the polling is replaced by a PrintingTimeout
                    // BleException once the budget is exceeded; this includes the device-error
                    // BleException and an interrupted sleep. Before that point the original
                    // exception is rethrown unchanged.
                    val exception =
                        if (timeout < coroutineManager.elapsed())
                            BleException(MessageCode.PrintTimedOut.message(), ErrorCode.PrintingTimeout)
                        else
                            e
                    // Logged with PrintErrorMessage variant 0; the other branch uses variant 1.
                    captureCaller(this).log(PrintErrorMessage(exception, 0))
                    throw exception
                }
            }
            else ->
            {
                // Here the timer starts at once, so the status query, its reply and the final
                // readStatus all share the budget.
                val coroutineManager = ElapsedTimer()
                coroutineManager.start()
                val response =
                    try
                    {
                        // Selector 6 on the ESC FS NAK prefix, the same query that sendPrintJob
                        // sends in this variant.
                        val statusQuery : Array<Byte?> = arrayOf(
                            Command.ESC.value,
                            Command.FS.value,
                            Command.NAK.value,
                            0x06.toByte(),
                            0x00.toByte(),
                            0x00.toByte()
                        )
                        device.write(
                            timeout - coroutineManager.elapsed().toInt(),
                            statusQuery.toList()
                        )
                        // Only the write and this read sit inside the try, so only their failures
                        // are converted to a timeout and logged as print errors.
                        device.readWithTimeout(timeout - coroutineManager.elapsed().toInt())
                    }
                    catch (e : Exception)
                    {
                        val exception =
                            if (timeout < coroutineManager.elapsed())
                                BleException(MessageCode.PrintTimedOut.message(), ErrorCode.PrintingTimeout)
                            else
                                e
                        captureCaller(this).log(PrintErrorMessage(exception, 1))
                        throw exception
                    }
                // An empty response makes this indexing throw outside any catch here, so the
                // exception propagates without a log entry.
                val first = response[0]
                // The reply is accepted only when its first byte is 38 or 39; any other value is
                // reported as a bad response with variant 1.
                if (first != 38.toByte() && first != 39.toByte())
                {
                    val exception = ProtocolException(MessageCode.BadResponseFromDevice.message())
                    captureCaller(this).log(BadResponseMessage(exception, 1))
                    throw exception
                }
                // A fresh status read after a valid reply. No polling happens in this variant, so
                // a clean status returns at once.
                if (device.readStatus(timeout - coroutineManager.elapsed().toInt()).hasError)
                {
                    val exception = BleException(MessageCode.DeviceHasError.message(), ErrorCode.DeviceHasError)
                    captureCaller(this).log(DeviceErrorMessage(exception, 3))
                    throw exception
                }
            }
        }
    }

    override fun sendPrintJob(timeout : Int)
    {
        when (variant)
        {
            0 ->
            {
                val coroutineManager = ElapsedTimer()
                val statusRequest : Array<Byte?> = arrayOf(
                    Command.ESC.value,
                    Command.GS.value,
                    Command.ETX.value,
                    0x04.toByte(),
                    0x00.toByte(),
                    0x00.toByte()
                )
                val printHalfResume : Array<Byte?> = arrayOf(
                    Command.ESC.value,
                    Command.GS.value,
                    Command.ETX.value,
                    0x02.toByte(),
                    0x00.toByte(),
                    0x00.toByte()
                )
                val printEndCancel : Array<Byte?> = arrayOf(
                    Command.ESC.value,
                    Command.GS.value,
                    Command.ETX.value,
                    0x00.toByte(),
                    0x00.toByte(),
                    0x00.toByte()
                )
                coroutineManager.start()
                // The status is read before anything is written. If it reports an error, the
                // method throws with nothing sent and logs DeviceErrorMessage with variant 1.
                val currentStatus = device.readStatus(timeout - coroutineManager.elapsed().toInt())
                if (currentStatus.hasError)
                {
                    val exception = BleException(MessageCode.DeviceHasError.message(), ErrorCode.DeviceHasError)
                    captureCaller(this).log(DeviceErrorMessage(exception, 1))
                    throw exception
                }
                else
                {
                    // Selectors 4, 2 and 0 go out in one write, in that order.
                    val bytesToWrite : MutableList<Byte?> = ArrayList()
                    bytesToWrite.addAll(statusRequest.toList())
                    bytesToWrite.addAll(printHalfResume.toList())
                    bytesToWrite.addAll(printEndCancel.toList())

                    // This write sits outside the try below, so its failures propagate without a
                    // JobErrorMessage entry.
                    device.write(timeout - coroutineManager.elapsed().toInt(), bytesToWrite)
                    try
                    {
                        while (true)
                        {
                            val status = device.peekStatus(timeout - coroutineManager.elapsed().toInt())
                            captureCaller(device).log(StatusMessage(status, 1))
                            if (status.hasError)
                                throw BleException(MessageCode.DeviceHasError.message(), ErrorCode.DeviceHasError)
                            // Here the wait ends on state value 0, not 1 as in awaitPrint, and
                            // then falls through to the closing commands.
                            when (status.state.value)
                            {
                                (0) ->
                                    break
                                else ->
                                {
                                    if (timeout < coroutineManager.elapsed())
                                        throw RetryException("")
                                }
                            }
                            Thread.sleep(100)
                        }
                    }
                    catch (e : RetryException)
                    {
                        // Only RetryException is caught, so a device-error BleException from the
                        // loop passes through as it is, without a log entry. A timed-out retry
                        // becomes a BleException with the InitializeFailed message and no
                        // ErrorCode argument.
                        val exception =
                            if (timeout < coroutineManager.elapsed())
                                BleException(MessageCode.InitializeFailed.message())
                            else
                                e
                        captureCaller(this).log(JobErrorMessage(exception, 1))
                        throw exception
                    }

                    // Reached only after state 0 is seen; the selector 3 command is written alone.
                    val printEnd : Array<Byte?> = arrayOf(
                        Command.ESC.value,
                        Command.GS.value,
                        Command.ETX.value,
                        0x03.toByte(),
                        0x00.toByte(),
                        0x00.toByte()
                    )
                    device.write(
                        timeout - coroutineManager.elapsed().toInt(),
                        printEnd.toList()
                    )
                    // The device reset is the last step, and it also gets only the remaining
                    // budget.
                    device.reset(timeout - coroutineManager.elapsed().toInt())
                }
            }
            else ->
            {
                val coroutineManager = ElapsedTimer()
                coroutineManager.start()
                // A clean initial status leads to the exchange below and an early return. An error
                // status skips the exchange and falls through to the throw at the end.
                if (!device.readStatus(timeout - coroutineManager.elapsed().toInt()).hasError)
                {
                    // Selector 5 command; the status query that follows uses selector 6.
                    val printCommand : Array<Byte?> = arrayOf(
                        Command.ESC.value,
                        Command.FS.value,
                        Command.NAK.value,
                        0x05.toByte(),
                        0x00.toByte(),
                        0x00.toByte()
                    )
                    val printList = printCommand.toList()
                    val statusQuery : Array<Byte?> = arrayOf(
                        Command.ESC.value,
                        Command.FS.value,
                        Command.NAK.value,
                        0x06.toByte(),
                        0x00.toByte(),
                        0x00.toByte()
                    )
                    val statusList = statusQuery.toList()
                    val bytesToWrite : MutableList<Byte?> = ArrayList()
                    bytesToWrite.addAll(statusList)
                    // The status query is sent alone, and the reply to it is read before anything
                    // else.
                    device.write(timeout - coroutineManager.elapsed().toInt(), bytesToWrite)
                    val response = device.readWithTimeout(timeout - coroutineManager.elapsed().toInt())
                    val first = response[0]
                    // Same first-byte test as in awaitPrint, 38 or 39, but logged with
                    // BadResponseMessage variant 0. Unlike there, the write and read are not
                    // wrapped in a try, so their failures propagate without a log entry.
                    if (first != 38.toByte() && first != 39.toByte())
                    {
                        val exception = ProtocolException(MessageCode.BadResponseFromDevice.message())
                        captureCaller(this).log(BadResponseMessage(exception, 0))
                        throw exception
                    }
                    // The print command is written once, alone, only after the response check
                    // passes.
                    device.write(timeout - coroutineManager.elapsed().toInt(), printList)
                    return
                }
                // Reached only when the initial readStatus reported an error; logged as
                // DeviceErrorMessage with variant 2.
                val exception = BleException(MessageCode.DeviceHasError.message(), ErrorCode.DeviceHasError)
                captureCaller(this).log(DeviceErrorMessage(exception, 2))
                throw exception
            }
        }
    }

    /**
     * Returns the same device that this task writes to and polls.
     */
    override fun reader() : AbstractStatusReader = device
    //endregion
}
