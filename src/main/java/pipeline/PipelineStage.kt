/*
 * Each stage maps a whole document list to a new one; limit, offset and sort never call the
 * context supplier.
 */
package pipeline

import com.google.firebase.firestore.RealtimePipeline
import com.google.firestore.v1.Pipeline
import remote.StageEncoder

/** One stage of a pipeline: runs over the documents the previous stage gave, and serialises itself. */
interface PipelineStage {
    fun apply(context: () -> RealtimePipeline, input: List<Any?>): List<Any?>

    fun toProto(encoder: StageEncoder): Pipeline.Stage
}
