/*
 * The value forms a tree: K1_2 wraps one node, while f_2 and p0_2 hold child K1_2s. Builder fills
 * a fresh K1_2 in place and b() hands it back as Any. toPlain recurses through the tree to turn it
 * into Kotlin nulls, lists and maps.
 */
package m3

import com.google.protobuf.NullValue

/**
 * A stored value: [value] is [NullValue.NULL_VALUE], a Boolean, Long, Double, String, Date, a
 * [Reference], an array ([f_2]) or a map ([p0_2]).
 */
class K1_2(@JvmField var value: Any?) {
    /** A document reference by its resource name. */
    data class Reference(val name: String)

    /** Builds a value: [b] is the value being built. */
    class Builder {
        @JvmField
        var b: Any = K1_2(null)

        /** Readies the value being built for change (it is already private to the builder). */
        fun d() {}

        /**
         * j replaces the value outright; calling it again, or calling f after it, keeps only the
         * last value set.
         */
        fun j(map: p0_2) {
            (b as K1_2).value = map
        }

        fun i(map: p0_2.Builder) = j(map.build())

        fun f(array: f_2.Builder) {
            (b as K1_2).value = array.build()
        }

        fun b(): Any = b
    }

    /** Whether the value is a map. */
    fun Y(): Boolean = value is p0_2

    /** The value as plain Kotlin values: null, scalars, lists and maps. */
    fun toPlain(): Any? = when (val v = value) {
        // Only the protobuf null marker becomes Kotlin null; every other scalar, Reference
        // included, is returned as is.
        NullValue.NULL_VALUE -> null
        is p0_2 -> v.a.mapValues { it.value.toPlain() }
        is f_2 -> v.a.map { it.toPlain() }
        else -> v
    }

    override fun toString(): String = toPlain().toString()

    companion object {
        @JvmStatic
        fun c0(): Builder = Builder()

        @JvmStatic
        fun A(value: K1_2, nullValue: NullValue) {
            value.value = nullValue
        }
    }
}
