/*
 * take and complete add and remove jobs under the set's own monitor, keeping insertion order;
 * complete sets done only after the job has left the set.
 */
package work

import jobs.QueuedJob

/** Jobs handed out and not yet completed. */
class WorkQueue {
    @JvmField
    val active = LinkedHashSet<QueuedJob>()

    fun take(job: QueuedJob): QueuedJob {
        synchronized(active) { active.add(job) }
        return job
    }

    /** Marks [job] done and no longer active. */
    fun complete(job: QueuedJob) {
        synchronized(active) { active.remove(job) }
        job.done = true
    }
}
