package coroutines

import kotlinx.coroutines.Job

/** A coroutine job. */
class CoroutineJob(job: Job) : Job by job
