package d3

/** The path of the value being converted, for error messages. */
class l_2 private constructor(@JvmField val a: String) {
    companion object {
        @JvmField
        val d = l_2("")
    }
}
