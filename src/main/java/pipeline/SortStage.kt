/*
 * apply sorts with a comparator that asks each Ordering in turn and takes the first non-zero
 * answer; sortedWith is stable, so documents tied on every ordering keep their input order.
 * toProto emits one map per ordering, and DEFAULT sorts ascending by document id.
 */
package pipeline

import com.google.firebase.firestore.RealtimePipeline
import com.google.firestore.v1.Pipeline
import remote.StageEncoder

/** Sorts documents by [orderings], the first deciding first; [options] go along unchanged. */
class SortStage(@JvmField val orderings: Array<Ordering>, @JvmField val options: Any?) : PipelineStage {
    override fun apply(context: () -> RealtimePipeline, input: List<Any?>): List<Any?> =
        input.sortedWith { left, right ->
            orderings.asSequence().map { it.compare(left, right) }.firstOrNull { it != 0 } ?: 0
        }

    override fun toProto(encoder: StageEncoder): Pipeline.Stage =
        Pipeline.Stage.newBuilder().setName("sort").addAllArgs(orderings.map { it.toProto() }).build()

    override fun equals(other: Any?): Boolean =
        other is SortStage && orderings.contentEquals(other.orderings) && options == other.options

    /**
     * options is left out of the hash, which stays consistent with equals because equal stages
     * always share orderings.
     */
    override fun hashCode(): Int = orderings.contentHashCode()

    override fun toString(): String = "sort(" + orderings.joinToString { (it.expression as Field).name.orEmpty() + if (it.descending) " desc" else " asc" } + ")"

    companion object {
        /** Ascending by document id. */
        @JvmField
        val DEFAULT = SortStage(arrayOf(Field.documentIdOrdering()), null)
    }
}
