/*
 * Registration calls tokenSource once and passes its result, which may be null, straight to the
 * callback's onToken.
 */
package device

import events.EventClient
import util.RegistrationCallback

/**
 * Push registration through the messaging library named by className; tokenSource asks that
 * library for the device's token.
 */
class FirebaseMessagingBridge(val className: String, val client: EventClient, private val tokenSource: () -> String?) {
    fun register(callback: RegistrationCallback) = callback.onToken(tokenSource())
}
