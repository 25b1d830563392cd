package com.google.firebase.firestore.model.mutation

/** A field mask: the paths [a] that a write touches. */
class FieldMask(@JvmField val a: Set<*>)
