/*
 * Keeps the caller's list in c, and a() labels the sentinel as arrayUnion.
 */
package com.google.firebase.firestore

/** Adds the elements [c] to an array field. */
class ArrayUnionFieldValue(@JvmField val c: List<*>) : FieldValue() {
    override fun a(): String = "FieldValue.arrayUnion"
}
