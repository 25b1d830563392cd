/*
 * Failure helpers that throw AssertionError with a fixed prefix. Because fail never returns,
 * callers may write throw fail(...).
 */
package com.google.firebase.firestore.util

/** Internal assertions. */
object Assert {
    @JvmStatic
    fun hardAssert(message: String, condition: Boolean) {
        if (!condition) throw AssertionError("INTERNAL ASSERTION FAILED: $message")
    }

    @JvmStatic
    fun fail(format: String, vararg args: Any?): AssertionError =
        throw AssertionError("INTERNAL ASSERTION FAILED: " + String.format(format, *args))
}
