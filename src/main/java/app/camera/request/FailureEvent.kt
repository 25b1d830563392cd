package app.camera.request

/** A failure [cause] to hand to [handler]. */
class FailureEvent(
    @JvmField val cause: Throwable,
    @JvmField val handler: suspend (Throwable) -> Unit,
) : SegmentEvent
