/*
 * Captures the PostHogEvent type for Gson, so entries deserialize to that type.
 */
package events

import com.google.gson.reflect.TypeToken
import com.posthog.PostHogEvent

class EventTypeToken : TypeToken<PostHogEvent>()
