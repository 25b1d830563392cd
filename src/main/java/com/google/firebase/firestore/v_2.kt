package com.google.firebase.firestore

/** Adds the elements [c] to an array field. */
class v_2(@JvmField val c: List<*>) : z_2() {
    override fun a(): String = "FieldValue.arrayUnion"
}
