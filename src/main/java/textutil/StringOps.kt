package textutil

object StringOps {
    /** Equal ignoring case. */
    @JvmStatic
    fun matches(value: String, expected: String): Boolean = value.equals(expected, ignoreCase = true)
}
