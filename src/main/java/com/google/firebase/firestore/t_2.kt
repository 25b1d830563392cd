package com.google.firebase.firestore

import X2.k_2

/** A field path as users give it; [a] is its internal form. */
class t_2(@JvmField val a: k_2) {
    companion object {
        /** "a.b.c" to the path a, b, c. */
        @JvmStatic
        fun a(dotted: String): t_2 {
            require(dotted.isNotEmpty() && dotted.split('.').none { it.isEmpty() }) {
                "Invalid field path ($dotted). Paths must not be empty, begin with '.', end with '.', or contain '..'"
            }
            return t_2(k_2(dotted.split('.')))
        }
    }
}
