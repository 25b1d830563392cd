/*
 * toList gives the two options in order, file name first, which may be null.
 */
package storage.codec

/** The preference store options sent with each call: a file name and whether the data store is used. */
internal data class StringBoolResult(
    val fileName: String?,
    val useDataStore: Boolean,
) {
    fun toList(): List<Any?> = listOf(fileName, useDataStore)
}
