/*
 * Each token received, null included, is written to the registrar's token property.
 */
package util

import device.PushRegistrar

/** Receives a push token for registrar; kind is the merged callback's kind (3: token registration). */
class RegistrationCallback(private val registrar: PushRegistrar, private val kind: Int) {
    fun onToken(token: String?) {
        registrar.token = token
    }
}
