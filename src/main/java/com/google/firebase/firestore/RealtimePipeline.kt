/*
 * Holds a query target, a stage encoder, the stages and the client settings. a() runs the stages
 * locally over a list of values, and c() encodes the same stages into a StructuredPipeline
 * message. Every read goes through the b() snapshot rather than the live list.
 */
package com.google.firebase.firestore

import core.Settings
import pipeline.PipelineStage
import com.google.firestore.v1.StructuredPipeline
import com.google.firestore.v1.Pipeline
import query.QueryTarget
import remote.StageEncoder

class RealtimePipeline(
    val a: QueryTarget,
    val b: StageEncoder,
    val c: ArrayList<PipelineStage>,
    val d: Settings,
) {

    /**
     * The first access to e copies c, and every later call reuses that copy, so changes to c after
     * that point are not seen by a(), c(), equals, hashCode or toString.
     */
    val e = lazy { c.toList() }

    fun a(list: List<Any?>): List<Any?> {
        // Each stage receives this lambda as its context, and the lambda returns this pipeline.
        val context = { this }
        // Stages run in list order, and each one gets the previous stage's output. With no stages,
        // the input list comes back unchanged.
        return b().fold(list) { entry, stage -> stage.apply(context, entry) }
    }

    fun b(): List<PipelineStage> = e.value

    /**
     * Stages are encoded in snapshot order, each by its own toProto call with the shared encoder
     * b.
     */
    fun c(): StructuredPipeline =
        StructuredPipeline.newBuilder()
            .setPipeline(
                Pipeline.newBuilder()
                    .addAllStages(b().map { stage -> stage.toProto(b) })
                    .build()
            )
            .build()

    /**
     * Two pipelines are equal when their target keys and stage snapshots match, and hashCode
     * combines the same two parts.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealtimePipeline) return false
        return a.key == other.a.key && b() == other.b()
    }

    override fun hashCode(): Int = 31 * a.key.hashCode() + b().hashCode()

    /**
     * Stages are joined by "|" with no brackets, so two stages print as S1|S2.
     */
    override fun toString(): String =
        b().joinToString(prefix = "", postfix = "", separator = "|") { stage ->
            stage.toString()
        }
}
