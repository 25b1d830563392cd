/*
 * Carries no data, so only its class and a() label identify the operation.
 */
package com.google.firebase.firestore

/** Sets a field to the server's time. */
class ServerTimestampFieldValue : FieldValue() {
    override fun a(): String = "FieldValue.serverTimestamp"
}
