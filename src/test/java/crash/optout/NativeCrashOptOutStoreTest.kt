/*
 * Checks how NativeCrashOptOutStore closes an open opt-out period in the private preferences file.
 * For each token the file keeps a semicolon-joined list of start:end intervals and, while a period
 * is open, its start time. Each test writes these keys directly, builds a fresh store for token
 * tok and reads the keys back.
 */
package crash.optout

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeCrashOptOutStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("posthog-native-crash", Context.MODE_PRIVATE)

    @Test
    fun optInClosesTheOpenOptOutPeriod() {
        prefs.edit().putString("optOutIntervals:tok", "100:200").putLong("optOutSince:tok", 5_000L).commit()
        // The open period began at 5000 and the opt-in comes at 3000, and the closed period is
        // appended after 100:200 as 3000:5000.
        NativeCrashOptOutStore(context, "tok").recordOptIn(3_000L)
        assertEquals("100:200;3000:5000", prefs.getString("optOutIntervals:tok", null))
        // Closing the period removes the open-start key, which is why the second opt-in below
        // finds nothing to close.
        assertFalse(prefs.contains("optOutSince:tok"))
        // With no open period there is nothing to record.
        NativeCrashOptOutStore(context, "tok").recordOptIn(9_000L)
        assertEquals("100:200;3000:5000", prefs.getString("optOutIntervals:tok", null))
    }

    @Test
    fun theTwoOldestIntervalsMergeBeyondTheLimit() {
        // Seeds 32 intervals, 0:5, 10:15 and so on up to 310:315, so appending one more goes past
        // the 32 that the assertions below allow.
        val stored = (0 until 32).joinToString(";") { "${it * 10}:${it * 10 + 5}" }
        prefs.edit().putString("optOutIntervals:tok", stored).putLong("optOutSince:tok", 1_000L).commit()
        NativeCrashOptOutStore(context, "tok").recordOptIn(2_000L)
        val intervals = prefs.getString("optOutIntervals:tok", null)!!.split(";")
        assertEquals(32, intervals.size)
        // The two oldest, 0:5 and 10:15, merge into the single span 0:15, so the count stays at 32
        // after 1000:2000 is appended.
        assertEquals("0:15", intervals.first())
        assertEquals("1000:2000", intervals.last())
    }
}
