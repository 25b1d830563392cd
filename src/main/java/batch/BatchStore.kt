/*
 * A batch is known by batchId, and keys returns the key set of writes itself rather than a copy.
 */
package batch

/** A user's queue of mutation batches, oldest first. */
interface BatchStore {
    fun allBatches(): List<MutationBatch>
}

/** One batch of writes: each document path with the contents written to it. */
class MutationBatch(val batchId: Int, val writes: Map<String, String>) {
    fun keys(): Collection<String> = writes.keys
}
