/*
 * Keeps the caller's list in c, and a() labels the sentinel as arrayRemove.
 */
package com.google.firebase.firestore

/** Removes the elements [c] from an array field. */
class ArrayRemoveFieldValue(@JvmField val c: List<*>) : FieldValue() {
    override fun a(): String = "FieldValue.arrayRemove"
}
