/*
 * Holds the push backend and the latest token, which other threads see once written.
 */
package device

/** Registers the device for push messages through backend and keeps the token it gets. */
class PushRegistrar(val backend: Any) {
    @Volatile
    var token: String? = null
}
