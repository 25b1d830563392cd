/*
 * apply drops the first offset items: offset 2 on [a, b, c] gives [c], an offset beyond the size
 * gives an empty list, and a negative one throws from drop.
 */
package pipeline

import com.google.firebase.firestore.RealtimePipeline
import com.google.firestore.v1.Pipeline
import remote.StageEncoder

/** Skips the first [offset] documents. */
data class OffsetStage(val offset: Int) : PipelineStage {
    override fun apply(context: () -> RealtimePipeline, input: List<Any?>): List<Any?> = input.drop(offset)

    override fun toProto(encoder: StageEncoder): Pipeline.Stage =
        Pipeline.Stage.newBuilder().setName("offset").addArgs(encoder.encode(offset)).build()
}
