package com.google.firebase.firestore

/** Adds the number [c] to a field. */
class x_2(@JvmField val c: Number) : z_2() {
    override fun a(): String = "FieldValue.increment"
}
