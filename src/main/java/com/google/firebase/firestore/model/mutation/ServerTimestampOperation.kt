/*
 * The private constructor makes INSTANCE the only instance, so references can be compared by
 * identity.
 */
package com.google.firebase.firestore.model.mutation

/** Sets a field to the server's time. */
class ServerTimestampOperation private constructor() {
    companion object {
        @JvmField
        val INSTANCE = ServerTimestampOperation()
    }
}
