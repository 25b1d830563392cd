package com.google.firebase.firestore.core

import com.google.firebase.firestore.model.ObjectValue
import com.google.firebase.firestore.model.mutation.FieldMask

/** Parsed user data: the values, the field mask (null for a plain set) and the field transforms. */
class ParsedUserData(
    @JvmField val a: ObjectValue,
    @JvmField val b: FieldMask?,
    @JvmField val c: List<*>,
)
