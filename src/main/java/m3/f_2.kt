/*
 * build copies the collected elements, so later f calls on the same builder leave arrays already
 * built unchanged.
 */
package m3

/** An array value: elements [a] in order. */
class f_2(@JvmField val a: List<K1_2>) {
    class Builder {
        private val values = ArrayList<K1_2>()

        fun f(value: K1_2) {
            values.add(value)
        }

        fun build(): f_2 = f_2(ArrayList(values))
    }

    companion object {
        @JvmStatic
        fun z(): Builder = Builder()
    }
}
