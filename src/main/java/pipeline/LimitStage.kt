/*
 * apply keeps order and takes at most limit items: limit 2 on [a, b, c] gives [a, b], and a
 * negative limit throws from take.
 */
package pipeline

import com.google.firebase.firestore.RealtimePipeline
import com.google.firestore.v1.Pipeline
import remote.StageEncoder

/** Keeps the first [limit] documents. */
data class LimitStage(val limit: Int) : PipelineStage {
    override fun apply(context: () -> RealtimePipeline, input: List<Any?>): List<Any?> = input.take(limit)

    override fun toProto(encoder: StageEncoder): Pipeline.Stage =
        Pipeline.Stage.newBuilder().setName("limit").addArgs(encoder.encode(limit)).build()
}
