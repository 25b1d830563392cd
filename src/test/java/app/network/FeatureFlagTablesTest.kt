/*
 * Checks flag-evaluation lookup tables and small helpers. Each FilterOperator and FilterType
 * ordinal maps to a case number in declaration order, and callbacks report success according to
 * their status argument. Tasks run in list order, and the retryable status set is fixed.
 */
package app.network

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeatureFlagTablesTest {
    @Test
    fun switchMapsGiveEachConstantItsCase() {
        val operators = OperatorSwitchMap.`$SwitchMap$app$network$FilterOperator`
        // Ordinal i maps to case i + 1, so the thirtieth constant, SEMVER_WILDCARD, maps to 30.
        assertEquals((1..30).toList(), FilterOperator.values().map { operators[it.ordinal] })
        assertEquals(FilterOperator.SEMVER_WILDCARD, FilterOperator.values()[operators.indexOf(30)])
        val types = TypeSwitchMap.`$SwitchMap$app$network$FilterType`
        assertEquals(listOf(1, 2, 3), listOf(FilterType.COHORT, FilterType.FLAG, FilterType.PERSON).map { types[it.ordinal] })
        assertEquals(listOf("AND", "OR"), LogicalOperator.values().map { it.name })
    }

    @Test
    fun smallHelpersDoTheirJobs() {
        val outcomes = ArrayList<Pair<Boolean, Any?>>()
        val target = CallbackTarget { success, argument -> outcomes += success to argument }
        DeferredCallback(target, "sent", 0).run()
        // A third argument of 0 reports success and 3 reports failure; the argument is forwarded
        // either way.
        DeferredCallback(target, "sent", 3).run()
        assertEquals(listOf(true to "sent", false to "sent"), outcomes)

        val order = ArrayList<String>()
        val tasks = listOf("a", "b", "c").map { name -> app.features.Task { order += name } }
        // The runner executes each task as it is handed over, so the order of the list is the
        // order of execution.
        ListDispatcher(tasks, TaskRunner { it.execute() }).execute()
        assertEquals(listOf("a", "b", "c"), order)

        assertEquals(setOf(408, 429, 500, 502, 503, 504), RetryableStatusCodes.RETRYABLE_CODES)
        assertEquals("SessionReplayLinkedFlagSnapshot(configured=true, activated=false)", ReplayFlagSnapshot(true, false).toString())
    }
}
