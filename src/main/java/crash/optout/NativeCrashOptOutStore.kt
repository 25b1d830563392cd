/*
 * Records, per project token, when native crash reporting was opted out, and on opt-in turns that
 * open period into a closed interval in private shared preferences. recordOptIn reads the pending
 * start, appends the interval to a semicolon-separated "start:end" list, trims the list toward a
 * cap and commits synchronously. The lock lives in the companion, so every instance shares it and
 * stores for different tokens also run one at a time.
 */
package crash.optout

import android.content.Context
import android.content.SharedPreferences
import intervals.NativeCrashInterval
import kotlin.math.max
import kotlin.math.min

internal class NativeCrashOptOutStore(
    context: Context,
    projectToken: String,
) {
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val optOutSinceKey = "optOutSince:$projectToken"
    private val optOutIntervalsKey = "optOutIntervals:$projectToken"

    // Closes the open opt-out period and stores it as an interval
    fun recordOptIn(timestamp: Long) {
        synchronized(lock) {
            // With no stored start there is no open period, so the call returns without writing;
            // contains is checked first because getLong alone cannot tell a stored 0 from the
            // default.
            val since =
                (if (preferences.contains(optOutSinceKey)) preferences.getLong(optOutSinceKey, 0L) else null)
                    ?: return
            // min and max keep start <= end even if the clock went backwards, e.g. since 500 and
            // timestamp 300 give 300..500.
            val interval =
                NativeCrashInterval(
                    start = min(since, timestamp),
                    end = max(since, timestamp),
                )
            val merged =
                parseIntervals(preferences.getString(optOutIntervalsKey, null))
                    .plus(interval)
                    .mergeIntervals()

            val didCommit =
                preferences
                    .edit()
                    .putString(optOutIntervalsKey, merged.joinToString(";") { "${it.start}:${it.end}" })
                    .remove(optOutSinceKey)
                    .commit()

            // commit returns false when the write fails, and check then throws
            // IllegalStateException; leaving the synchronized block releases the lock either way.
            check(didCommit) { "the native crash preferences could not be written" }
        }
    }

    companion object {
        private const val PREFERENCES_NAME = "posthog-native-crash"
        private const val MAX_OPT_OUT_INTERVALS = 32
        private val lock = Any()

        private fun parseIntervals(value: String?): List<NativeCrashInterval> {
            if (value == null) {
                return emptyList()
            }

            return value
                .splitToSequence(";")
                .mapNotNull { item ->
                    val components = item.split(":")
                    // Malformed entries such as "12" or "a:5" are dropped instead of failing the
                    // whole parse.
                    val start = components.getOrNull(0)?.toLongOrNull()
                    val end = components.getOrNull(1)?.toLongOrNull()
                    if (start == null || end == null) null else NativeCrashInterval(start = start, end = end)
                }.toList()
        }

        // Merges the two oldest intervals once the limit is exceeded
        private fun List<NativeCrashInterval>.mergeIntervals(): List<NativeCrashInterval> {
            // Only one pair is merged per call, so a list at the cap of 32 before adding returns
            // to 32, while a longer stored list shrinks by just one. Merging (1,5) with (10,20)
            // gives (1,20), which also covers the gap between them.
            if (size <= MAX_OPT_OUT_INTERVALS) {
                return this
            }

            val oldest = get(0)
            val second = get(1)
            return listOf(
                NativeCrashInterval(
                    start = min(oldest.start, second.start),
                    end = max(oldest.end, second.end),
                ),
            ) + drop(2)
        }
    }
}
