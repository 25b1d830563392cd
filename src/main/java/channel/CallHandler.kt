package channel

import result.CallResult

/** A handler of method calls arriving on a platform channel. */
interface CallHandler {
    fun onCall(call: PlatformCall, result: CallResult)
}
