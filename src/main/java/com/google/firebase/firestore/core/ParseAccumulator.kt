/*
 * Collects the results of parsing one input. c is a HashSet, so a path recorded twice counts once,
 * while d keeps every transform that ParseContext.d appends, in the order they were recorded.
 */
package com.google.firebase.firestore.core

import com.google.firebase.firestore.model.FieldPath
import com.google.firebase.firestore.model.mutation.FieldTransform

/** Collects what parsing one input finds: its source [b], the written paths [c] and the transforms [d]. */
class ParseAccumulator(@JvmField val b: UserDataSource) {
    @JvmField
    val c = HashSet<FieldPath>()

    @JvmField
    val d = ArrayList<FieldTransform>()
}
