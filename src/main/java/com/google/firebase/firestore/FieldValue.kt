/*
 * Subclasses differ by class and data, and each returns a fixed operation label from a().
 */
package com.google.firebase.firestore

/** A sentinel value that stands for an operation on a field; [a] names the operation. */
abstract class FieldValue {
    abstract fun a(): String
}
