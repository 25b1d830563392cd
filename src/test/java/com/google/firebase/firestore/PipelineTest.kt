/*
 * Tests RealtimePipeline, built from a query target, a stage encoder, a stage list and settings.
 * Two small stages defined here give known outputs and protos. The assertions cover their combined
 * result, the serialised stage names and arguments, and the string form joined with "|". They also
 * expect equality and hash codes to follow both the target key and the stages.
 */
package com.google.firebase.firestore

import com.google.firestore.v1.Pipeline
import core.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pipeline.Field
import pipeline.Ordering
import pipeline.PipelineStage
import pipeline.SortStage
import query.QueryTarget
import remote.StageEncoder

@RunWith(RobolectricTestRunner::class)
class PipelineTest {
    // A stage that keeps the first n inputs.
    private class Take(val n: Int) : PipelineStage {
        /**
         * Kotlin's take returns the whole list when n exceeds its size and throws on a negative n.
         */
        override fun apply(context: () -> RealtimePipeline, input: List<Any?>) = input.take(n)
        override fun toProto(encoder: StageEncoder): Pipeline.Stage =
            Pipeline.Stage.newBuilder().setName("limit").addArgs(encoder.encode(n)).build()
        /**
         * Equality and hash are by n, so separately built Take(2) stages compare equal, which the
         * pipeline equality checks below need.
         */
        override fun equals(other: Any?) = other is Take && other.n == n
        override fun hashCode() = n
        override fun toString() = "limit($n)"
    }

    // A stage that reverses its input.
    private object Reverse : PipelineStage {
        /**
         * Reverse is a singleton object, so identity equality is enough for pipelines built from
         * it to compare equal.
         */
        override fun apply(context: () -> RealtimePipeline, input: List<Any?>) = input.reversed()
        override fun toProto(encoder: StageEncoder): Pipeline.Stage = Pipeline.Stage.newBuilder().setName("reverse").build()
        override fun toString() = "reverse"
    }

    private fun pipeline(key: String, vararg stages: PipelineStage) =
        RealtimePipeline(QueryTarget(key), StageEncoder(), arrayListOf(*stages), Settings())

    @Test
    fun runsSerialisesAndGivesItsCanonicalId() {
        val p = pipeline("orders", Reverse, Take(2))
        // Reverse then Take(2) turn [1, 2, 3] into [3, 2, 1] and then [3, 2], the list expected
        // here.
        assertEquals(listOf(3, 2), p.a(listOf(1, 2, 3)))
        val proto = p.c()
        assertEquals(listOf("reverse", "limit"), proto.pipeline.stagesList.map { it.name })
        assertEquals(2L, proto.pipeline.getStages(1).getArgs(0).integerValue)
        assertEquals("reverse|limit(2)", p.toString())
        assertEquals(p, pipeline("orders", Reverse, Take(2)))
        assertEquals(p.hashCode(), pipeline("orders", Reverse, Take(2)).hashCode())
        assertNotEquals(p, pipeline("orders", Reverse, Take(3)))
        assertNotEquals(p, pipeline("users", Reverse, Take(2)))
        assertEquals(listOf(1, 2), pipeline("orders").a(listOf(1, 2)))
        val byTotal = { descending: Boolean -> pipeline("orders", SortStage(arrayOf(Ordering(Field("total"), descending)), null)) }
        assertEquals("sort(total asc)", byTotal(false).toString())
        assertEquals("sort(total desc)", byTotal(true).toString())
    }
}
