package com.google.firebase.firestore.model.mutation

import m3.K1_2

/** Removes the elements [a] from an array field. */
data class ArrayRemoveOperation(@JvmField val a: List<K1_2?>)
