/*
 * Answers Flutter method channel calls. isAvailable reports whether a default NFC adapter exists
 * and is enabled. initiate posts a simulated payment reply to the main looper after two seconds,
 * and cancel marks an order reference so that the pending reply reports cancellation instead of
 * approval. initiate and cancel share the cancelled set keyed by order reference, so a cancel only
 * has effect if it arrives before the delayed reply runs.
 */
package nfc.pos

import android.content.Context
import android.nfc.NfcAdapter
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zenvezo.pos_v2.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

/**
 * Method call handler for NFC availability checks and payment requests.
 */
class FawrySoftPosHandler(context: MainActivity) : MethodCallHandler {

    private val context: Context = context

    // Order references cancelled while their payment is pending.
    private val cancelled = mutableSetOf<String>()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "isAvailable" -> {
                try {
                    val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(context)
                    val available = nfcAdapter != null && nfcAdapter.isEnabled
                    Log.d(TAG, "isAvailable: nfcAdapter=${nfcAdapter != null}, enabled=${nfcAdapter?.isEnabled}")
                    result.success(available)
                } catch (e: Exception) {
                    Log.e(TAG, "isAvailable error", e)
                    // Any exception from the adapter query goes back to Dart as a channel error
                    // instead of being thrown.
                    result.error(null, "NFC_CHECK_FAILED", e.message)
                }
            }

            "initiate" -> {
                // Missing arguments fall back to 0.0 or an empty string, so all calls without a
                // reference share the empty key in cancelled.
                val amount = call.argument<Double>("amount") ?: 0.0
                val currency = call.argument<String>("currency") ?: ""
                val merchantCode = call.argument<String>("merchantCode") ?: ""
                val physicalAccountId = call.argument<String>("physicalAccountId") ?: ""
                val orderReference = call.argument<String>("orderReference") ?: ""

                Log.d(TAG, "initiate: amount=$amount, currency=$currency, ref=$orderReference")

                // Clearing the mark first keeps a cancel left over from an earlier attempt with
                // the same reference from cancelling this new one.
                cancelled.remove(orderReference)

                // Reports a simulated payment result after a delay
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    // remove is true only when the reference was present, so one call both tests
                    // and consumes the mark. For example, initiate "A" and then cancel "A" within
                    // 2000 ms gives CANCELLED, and the set no longer holds "A".
                    if (!cancelled.remove(orderReference)) {
                        result.success(mapOf(
                            "status" to "APPROVED",
                            "approvalNumber" to "MOCK_${System.currentTimeMillis()}",
                            "message" to "Payment approved (mock)"
                        ))
                    } else {
                        result.success(mapOf(
                            "status" to "CANCELLED",
                            "message" to "Transaction cancelled by user"
                        ))
                    }
                }, 2000)
            }

            "cancel" -> {
                val orderReference = call.argument<String>("orderReference") ?: ""
                Log.d(TAG, "cancel: ref=$orderReference")
                // This always answers true, even with no pending payment for the reference; that
                // mark then stays until the next initiate with the same reference clears it.
                cancelled.add(orderReference)
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }

    companion object {
        private const val TAG = "FawrySoftPosPlugin"
    }
}
