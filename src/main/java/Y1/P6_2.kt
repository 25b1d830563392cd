package Y1

/** Collection helpers. */
object P6_2 {
    /** [value] as an iterable; null gives an empty one. */
    @JvmStatic
    fun b(value: Any?): Iterable<*> = (value as Iterable<*>?) ?: emptyList<Any?>()
}
