/*
 * The constructor is private, so EMPTY is the only instance created here.
 */
package com.google.firebase.firestore.util

/** The path of the value being converted, for error messages. */
class ErrorPath private constructor(@JvmField val a: String) {
    companion object {
        @JvmField
        val EMPTY = ErrorPath("")
    }
}
