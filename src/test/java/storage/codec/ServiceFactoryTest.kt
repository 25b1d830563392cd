/*
 * Checks ServiceFactory, whose integer kind picks the value invoke returns: a codec, named
 * executors, reflection handles, device checks, a media type or lists of surface combinations.
 * Executor kinds are checked by running a task and reading its thread name, and the executor is
 * then shut down.
 */
package storage.codec

import L.J0_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import okhttp3.MediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class ServiceFactoryTest {
    private fun value(kind: Int) = ServiceFactory(null, kind).invoke()

    private fun threadName(executor: ExecutorService): String =
        try { executor.submit<String> { Thread.currentThread().name }.get() } finally { executor.shutdownNow() }

    @Test
    fun eachKindGivesItsValue() {
        assertTrue(value(0) is StorageMessageCodec)
        assertTrue(value(1) is g0.b_2)
        assertTrue(threadName(value(2) as ExecutorService).contains("PostHogNativeCrashThread"))
        val consent = value(3) as ThreadPoolExecutor
        // The consent executor lets its core threads time out, so an idle pool does not keep a
        // thread alive.
        assertTrue(consent.allowsCoreThreadTimeOut())
        assertTrue(threadName(consent).contains("PostHogNativeCrashConsentThread"))
        assertTrue(threadName(value(16) as ScheduledExecutorService).contains("PostHogReplayThread"))
        // Several kinds return reflection handles: a class here, and getter methods below.
        assertEquals(Class.forName("androidx.compose.ui.node.DrawModifierNode"), value(6))
        assertEquals("getDelegate", (value(8) as java.lang.reflect.Method).name)
        assertEquals("getElement", (value(10) as java.lang.reflect.Method).name)
        assertEquals("getDensity", (value(14) as java.lang.reflect.Method).name)
        assertEquals(true, value(15))
        assertEquals("application/json; charset=utf-8", (value(17) as MediaType).toString())
        assertTrue(value(99) is v.Z_2)
    }

    @Test
    fun brandMatchIsCaseSensitive() {
        // Kind 4 compares the device brand with google exactly, so Google with a capital G does
        // not match.
        ShadowBuild.setBrand("google")
        assertEquals(true, value(4))
        ShadowBuild.setBrand("Google")
        assertEquals(false, value(4))
    }

    @Test
    fun backportedFixesAreReadUpToTheFirstBadEntry() {
        // The property holds comma-separated longs that form a bitset. 5 is binary 101, which sets
        // bits 0 and 2, and the bad entry x stops the reading, so 4 is never used.
        ShadowSystemProperties.override("ro.build.backported_fixes.alias_bitset.long_list", "5,x,4")
        assertEquals(setOf(0, 2), value(5))
        ShadowSystemProperties.override("ro.build.backported_fixes.alias_bitset.long_list", "")
        // An empty property gives an empty set, not an error.
        assertEquals(emptySet<Int>(), value(5))
    }

    @Test
    fun surfaceCombinationListsKeepTheirOrder() {
        val standard = value(18) as List<*>
        // Kind 18 gives 20 combinations in a fixed order, and the first three are checked by their
        // string form.
        assertEquals(20, standard.size)
        assertEquals("[PRIV S1080P_16_9]", standard[0].toString())
        assertEquals("[PRIV S720P_16_9]", standard[1].toString())
        assertEquals("[PRIV S1080P_16_9, PRIV MAXIMUM_16_9]", standard[2].toString())
        // Kind 19 gives three more combinations, each a J0_2, also checked in order.
        val extra = value(19) as List<*>
        assertEquals(
            listOf("[PRIV S1080P_16_9, PRIV S1080P_16_9, PRIV S1440P_16_9]", "[PRIV S1080P_16_9, PRIV UHD]",
                "[PRIV S1080P_16_9, YUV S1080P_16_9]"),
            extra.map { (it as J0_2).toString() },
        )
    }
}
