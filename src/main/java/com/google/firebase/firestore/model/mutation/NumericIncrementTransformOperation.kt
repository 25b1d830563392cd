package com.google.firebase.firestore.model.mutation

import m3.K1_2

/** Adds [a] to a numeric field. */
data class NumericIncrementTransformOperation(@JvmField val a: K1_2?)
