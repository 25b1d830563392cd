package com.google.firebase.firestore

/** Sets a field to the server's time. */
class y_2 : z_2() {
    override fun a(): String = "FieldValue.serverTimestamp"
}
