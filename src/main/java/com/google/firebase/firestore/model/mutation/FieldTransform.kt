package com.google.firebase.firestore.model.mutation

import com.google.firebase.firestore.model.FieldPath

/** A transform of the field at path [a]. */
data class FieldTransform(@JvmField val a: FieldPath, @JvmField val b: Any)
