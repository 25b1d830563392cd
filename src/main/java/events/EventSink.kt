/*
 * Posts the whole list as one batch call; an API error's status and message become a
 * ResponseException, and other failures pass through.
 */
package events

import com.posthog.PostHogEvent
import com.posthog.internal.PostHogApi
import com.posthog.internal.PostHogApiError

/** Sends batches of events to the analytics endpoint; an error status becomes a ResponseException. */
class EventSink(private val api: PostHogApi) {
    fun send(events: List<PostHogEvent>) {
        try {
            api.batch(events)
        } catch (e: PostHogApiError) {
            throw ResponseException(e.statusCode, e.message)
        }
    }
}
