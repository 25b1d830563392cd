package com.google.firebase.firestore.model.mutation

import m3.K1_2

/** Adds the elements [a] to an array field where missing. */
data class ArrayUnionOperation(@JvmField val a: List<K1_2?>)
