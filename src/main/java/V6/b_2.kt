/*
 * Metadata kinds keyed by numeric id; a returns one map, built once when the companion loads, that
 * looks a kind up by its id, and an unknown id gives null.
 */
package V6

/** The kind of a class file's Kotlin metadata, by its id. */
enum class b_2(val id: Int) {
    UNKNOWN(0), CLASS(1), FILE_FACADE(2), SYNTHETIC_CLASS(3), MULTIFILE_CLASS(4), MULTIFILE_CLASS_PART(5);

    companion object {
        private val BY_ID = entries.associateBy { it.id }

        @JvmStatic
        fun a(): Map<Int, b_2> = BY_ID
    }
}
