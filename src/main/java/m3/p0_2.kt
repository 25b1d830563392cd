/*
 * Builder keeps insertion order and the last value given for each key; build copies the fields, so
 * built maps never change, and u() always returns the one shared empty map.
 */
package m3

/** A map value: fields [a] by name. */
class p0_2(@JvmField val a: Map<String, K1_2>) {
    class Builder {
        private val fields = LinkedHashMap<String, K1_2>()

        fun f(key: String, value: K1_2) {
            fields[key] = value
        }

        fun build(): p0_2 = p0_2(LinkedHashMap(fields))
    }

    companion object {
        private val EMPTY = p0_2(emptyMap())

        @JvmStatic
        fun u(): p0_2 = EMPTY

        @JvmStatic
        fun z(): Builder = Builder()
    }
}
