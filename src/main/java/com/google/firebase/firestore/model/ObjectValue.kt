/*
 * Holds the root value in a and replaces it on each g call. set recurses along the path and copies
 * each map on the way into a new LinkedHashMap, so maps reachable from the old root are never
 * mutated.
 */
package com.google.firebase.firestore.model

import m3.K1_2
import m3.p0_2

/** A document's fields as one map value; g sets the value at a path, making the maps on the way. */
class ObjectValue(value: K1_2) {
    @JvmField
    var a: K1_2 = value

    constructor() : this(K1_2(p0_2(LinkedHashMap())))

    fun g(path: FieldPath, value: K1_2) {
        a = set(a, path.a, value)
    }

    private fun set(node: K1_2, segments: List<String>, value: K1_2): K1_2 {
        if (segments.isEmpty()) return value
        // A missing or non-map node is treated as an empty map, so setting [a, b] to v on an empty
        // root gives {a: {b: v}}, and an empty path replaces the whole root.
        val fields = LinkedHashMap((node.value as? p0_2)?.a ?: emptyMap())
        fields[segments[0]] = set(fields[segments[0]] ?: K1_2(p0_2(LinkedHashMap())), segments.drop(1), value)
        return K1_2(p0_2(fields))
    }

    /** The fields as plain values (see [K1_2.toPlain]). */
    override fun toString(): String = a.toString()
}
