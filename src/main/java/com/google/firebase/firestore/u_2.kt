package com.google.firebase.firestore

/** Removes the elements [c] from an array field. */
class u_2(@JvmField val c: List<*>) : z_2() {
    override fun a(): String = "FieldValue.arrayRemove"
}
