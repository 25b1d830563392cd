/*
 * c accepts any Number, and a() labels the sentinel as the increment operation.
 */
package com.google.firebase.firestore

/** Adds the number [c] to a field. */
class NumericIncrementFieldValue(@JvmField val c: Number) : FieldValue() {
    override fun a(): String = "FieldValue.increment"
}
