/*
 * Carries no data, so only its class and a() label identify it.
 */
package com.google.firebase.firestore

/** Deletes a field. */
class DeleteFieldValue : FieldValue() {
    override fun a(): String = "FieldValue.delete"
}
