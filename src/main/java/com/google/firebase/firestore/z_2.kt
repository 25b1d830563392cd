package com.google.firebase.firestore

/** A sentinel value that stands for an operation on a field; [a] names the operation. */
abstract class z_2 {
    abstract fun a(): String
}
