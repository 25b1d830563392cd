package z

import kotlinx.coroutines.CompletableDeferred

/** Closes the camera with id [a]; [b] completes when it is closed. */
class I1_2(
    @JvmField val a: String,
    @JvmField val b: CompletableDeferred<Unit>,
) : B0_2()
