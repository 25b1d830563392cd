package com.google.firebase.firestore

/** Deletes a field. */
class w_2 : z_2() {
    override fun a(): String = "FieldValue.delete"
}
